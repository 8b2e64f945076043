/*
 * Defines four shared case-insensitive comparators picked by kind. Kind 0 sorts categories by name
 * in ascending order and kind 1 sorts them descending, with a null name treated as an empty
 * string. Kind 2 sorts folders by path in ascending order. Any other kind throws
 * IllegalArgumentException as soon as compare is called.
 */
package app.ui;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.ndplayer.models.FolderModel;

import java.util.Comparator;

import kotlin.text.StringsKt;

public final class SortOrderComparator implements Comparator {
    public final int kind;
    public static final SortOrderComparator nameSorter = new SortOrderComparator(0);
    public static final SortOrderComparator nameReverseSorter = new SortOrderComparator(1);
    public static final SortOrderComparator folderSorter = new SortOrderComparator(2);
    public static final SortOrderComparator trackSorter = new SortOrderComparator(3);

    public SortOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (this.kind) {
            case 0:
                CategoryModel categoryModel1 = (CategoryModel) o1;
                CategoryModel categoryModel2 = (CategoryModel) o2;
                // Reading o1 first gives ascending order, so an unnamed category, compared as "",
                // sorts first.
                String name = categoryModel1.getCategoryName();
                if (name == null) {
                    name = "";
                }
                String otherName = categoryModel2.getCategoryName();
                return StringsKt.compareTo(name, otherName != null ? otherName : "", true);
            case 1:
                CategoryModel categoryModel3 = (CategoryModel) o1;
                CategoryModel categoryModel4 = (CategoryModel) o2;
                // Reading o2 first reverses the order: for "apple" and "Banana" this compares
                // "Banana" with "apple" and gets a positive result, so Banana sorts before apple
                // and unnamed categories go last.
                String reverseName = categoryModel4.getCategoryName();
                if (reverseName == null) {
                    reverseName = "";
                }
                String reverseOtherName = categoryModel3.getCategoryName();
                return StringsKt.compareTo(reverseName, reverseOtherName != null ? reverseOtherName : "", true);
            case 2:
                FolderModel folderModel = (FolderModel) o1;
                FolderModel folderModel2 = (FolderModel) o2;
                // Ascending path order, compared ignoring case.
                return StringsKt.compareTo(folderModel.path, folderModel2.path, true);
            // Kinds above 2 and negative kinds end in an IllegalArgumentException whose message
            // holds the kind.
            default:
                /* Kept as written: ExoPlayer keeps this sample type package-private; nothing sorts with this kind.
                g7.s_2.b_2 sample = (g7.s_2.b_2) o1;
                g7.s_2.b_2 sample2 = (g7.s_2.b_2) o2;
                // Subtraction can overflow for values far apart, for example Integer.MIN_VALUE
                // minus 1 gives a large positive result.
                return sample.a - sample2.a;
                */
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
