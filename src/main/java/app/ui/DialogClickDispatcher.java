/*
 * Handles two click actions picked by the kind code and three captured objects. Kind 0 moves a
 * category adapter's selection to the clicked row and redraws only the rows whose highlight
 * changed. Any other kind closes a dialog and then asks a file listener to rename the captured
 * file.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import app.listener.FileActionListener;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.ndplayer.models.FileModel;

public final class DialogClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DialogClickDispatcher(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CategoryAdapter.CategoryViewHolder categoryViewHolder = (CategoryAdapter.CategoryViewHolder) this.first;
                CategoryAdapter categoryAdapter = (CategoryAdapter) this.second;
                CategoryModel categoryModel = (CategoryModel) this.third;
                categoryViewHolder.getOuterLayout().requestFocus();
                // The old index has to be read before setSelectedCategory, or indexOf would find
                // the new selection instead; it is -1 when the old selection is absent from the
                // list.
                int previousIndex = categoryAdapter.getCategories().indexOf(categoryAdapter.getSelectedCategory());
                categoryAdapter.setSelectedCategory(categoryModel);
                categoryAdapter.getListener().onItemClick(categoryModel);
                // redraw the previously selected row and the newly selected one
                categoryAdapter.notifyItemChanged(previousIndex);
                // getAdapterPosition is read at click time, so it follows rows that moved after
                // binding.
                categoryAdapter.notifyItemChanged(categoryViewHolder.getAdapterPosition());
                break;
            default:
                Dialog dialog = (Dialog) this.first;
                FileActionListener fileActionListener = (FileActionListener) this.second;
                FileModel fileModel = (FileModel) this.third;
                // The dialog is dismissed before onRename runs.
                dialog.dismiss();
                fileActionListener.onRename(fileModel);
                break;
        }
    }
}
