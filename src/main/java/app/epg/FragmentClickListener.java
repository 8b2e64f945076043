/*
 * Handles clicks for a StreamFragment, with the behaviour chosen by the kind passed at
 * construction. Kind 0 opens a category picker dialog for the fragment's categories. Any other
 * kind reads the search field and passes its text to the fragment as a new search query.
 */
package app.epg;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.velbevel.devplayer.models.CategoryModel;
import com.player.classicoplu.R;

import java.util.ArrayList;

import app.util.DialogHelper;

public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final StreamFragment fragment;

    public FragmentClickListener(StreamFragment streamFragment, int n) {
        this.kind = n;
        this.fragment = streamFragment;
    }

    @Override
    public final void onClick(View view) {
        // Every kind other than 0 falls into the search branch, so only 0 selects the category
        // dialog.
        switch (this.kind) {
            case 0: {
                StreamFragment fragment = this.fragment;
                FragmentActivity activity = fragment.getActivity();
                // Nothing happens when the fragment has no activity or no categories, so an empty
                // picker is never shown.
                if (activity != null) {
                    ArrayList<CategoryModel> categories = fragment.getCategories();
                    if (categories != null && !categories.isEmpty()) {
                        DialogHelper.showCategoryDialog(activity, categories, fragment.getSelectedCategory(),
                                new CategorySelectListener(fragment));
                    }
                }
                return;
            }
            default: {
                StreamFragment fragment = this.fragment;
                EditText searchText = (EditText) fragment.getBinding().users.findViewById(R.id.et_searchText);
                // String.valueOf turns a missing search field into the text "null" rather than an
                // empty query.
                fragment.onSearchQueryChanged(String.valueOf(searchText == null ? null : searchText.getText()));
                return;
            }
        }
    }
}
