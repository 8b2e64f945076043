/*
 * Provides two shared ascending, case-insensitive comparators. Kind 0 compares categories by name,
 * with a null name treated as an empty string so it sorts first. Any other kind compares files by
 * path.
 */
package app.ui;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.ndplayer.models.FileModel;

import java.util.Comparator;

import kotlin.text.StringsKt;

public final class NameComparator implements Comparator {
    public final int kind;
    public static final NameComparator nameSorter = new NameComparator(0);
    public static final NameComparator fileSorter = new NameComparator(1);

    public NameComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (this.kind) {
            case 0:
                CategoryModel categoryModel1 = (CategoryModel) o1;
                CategoryModel categoryModel2 = (CategoryModel) o2;
                String name = categoryModel1.getCategoryName();
                if (name == null) {
                    name = "";
                }
                String otherName = categoryModel2.getCategoryName();
                // With o1 read first the order is ascending, so "apple" comes before "Banana"
                // because case is ignored.
                return StringsKt.compareTo(name, otherName != null ? otherName : "", true);
            default:
                FileModel fileModel = (FileModel) o1;
                FileModel fileModel2 = (FileModel) o2;
                // Kind 1 and any other value compare paths directly, so o1 before o2 gives
                // ascending order.
                return StringsKt.compareTo(fileModel.path, fileModel2.path, true);
        }
    }
}
