package app.ui;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.ndplayer.models.FolderModel;

import java.util.Comparator;

import kotlin.text.StringsKt;

/**
 * Kind 0 and 1 sort in descending order by swapping the arguments; kind 2 sorts ascending by the
 * float field.
 */
public final class CategorySortComparator implements Comparator {
    public final int kind;
    public static final CategorySortComparator nameSorter = new CategorySortComparator(0);
    public static final CategorySortComparator folderSorter = new CategorySortComparator(1);
    public static final CategorySortComparator trackSorter = new CategorySortComparator(2);

    public CategorySortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (this.kind) {
            case 0:
                // descending by category name
                CategoryModel categoryModel1 = (CategoryModel) o1;
                CategoryModel categoryModel2 = (CategoryModel) o2;
                String name = categoryModel2.getCategoryName();
                // A null name sorts as an empty string, so unnamed categories come after named
                // ones in this descending order.
                if (name == null) {
                    name = "";
                }
                String otherName = categoryModel1.getCategoryName();
                return StringsKt.compareTo(name, otherName != null ? otherName : "", true);
            case 1:
                // descending by folder path
                FolderModel folderModel = (FolderModel) o1;
                FolderModel folderModel2 = (FolderModel) o2;
                // Paths are not null-guarded here, unlike the category names above.
                return StringsKt.compareTo(folderModel2.path, folderModel.path, true);
            default:
                /* Kept as written: ExoPlayer keeps this sample type package-private; nothing sorts with this kind.
                g7.s_2.b_2 sample = (g7.s_2.b_2) o1;
                g7.s_2.b_2 sample2 = (g7.s_2.b_2) o2;
                // Float.compare keeps NaN values ordered consistently, which a plain subtraction
                // cast to int would not.
                return Float.compare(sample.c, sample2.c);
                */
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
