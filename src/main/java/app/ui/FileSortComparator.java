/*
 * Holds three shared case-insensitive comparators picked by kind. Kind 0 orders categories by name
 * in descending order, kind 1 orders them ascending, and every other kind orders files by path in
 * descending order. A null category name counts as an empty string, so unnamed categories sort
 * last when descending and first when ascending.
 */
package app.ui;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.ndplayer.models.FileModel;

import java.util.Comparator;

import kotlin.text.StringsKt;

public final class FileSortComparator implements Comparator {
    public final int kind;
    public static final FileSortComparator nameSorter = new FileSortComparator(0);
    public static final FileSortComparator fileSorter = new FileSortComparator(1);
    public static final FileSortComparator fileReverseSorter = new FileSortComparator(2);

    public FileSortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (this.kind) {
            case 0:
                CategoryModel categoryModel1 = (CategoryModel) o1;
                CategoryModel categoryModel2 = (CategoryModel) o2;
                // Reading o2 first reverses the order: for "apple" and "Banana", "Banana" is
                // compared with "apple" ignoring case, the result is positive, and Banana comes
                // first.
                String name = categoryModel2.getCategoryName();
                if (name == null) {
                    name = "";
                }
                String otherName = categoryModel1.getCategoryName();
                return StringsKt.compareTo(name, otherName != null ? otherName : "", true);
            case 1:
                CategoryModel categoryModel3 = (CategoryModel) o1;
                CategoryModel categoryModel4 = (CategoryModel) o2;
                // Same null handling as kind 0, but with o1 first, so "apple" sorts before
                // "Banana".
                String ascendingName = categoryModel3.getCategoryName();
                if (ascendingName == null) {
                    ascendingName = "";
                }
                String ascendingOtherName = categoryModel4.getCategoryName();
                return StringsKt.compareTo(ascendingName, ascendingOtherName != null ? ascendingOtherName : "", true);
            // Kind 2, which fileReverseSorter uses, and any other value land here; paths are
            // compared from o2 to o1, giving descending order.
            default:
                FileModel fileModel = (FileModel) o1;
                FileModel fileModel2 = (FileModel) o2;
                return StringsKt.compareTo(fileModel2.path, fileModel.path, true);
        }
    }
}
