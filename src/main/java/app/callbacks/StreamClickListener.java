/*
 * Handles two StreamActivity buttons chosen by mode: 0 opens the category dialog over the
 * activity's loaded categories, and any other value reads the search field and passes its text to
 * applyFilter.
 */
package app.callbacks;

import android.view.View;
import android.widget.EditText;

import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.player.classicoplu.R;

import app.util.DialogHelper;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

/**
 * Listener implementation for StreamActivity.
 */
public final class StreamClickListener implements View.OnClickListener {
    
    public final StreamActivity activity;
    public final int mode;

    public StreamClickListener(StreamActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: // Opens the category picker
                StreamActivity activity = this.activity;
                int defaultViewType = StreamActivity.DEFAULT_VIEW_TYPE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Collection categories = activity.categories;
                // The dialog opens only when categories exist, so a null or empty list makes the
                // tap do nothing. The current selectedCategory is handed to the dialog along with
                // a CategorySelectListener bound to the activity, which receives the pick.
                if (!(categories == null || categories.isEmpty())) {
                    ArrayList<CategoryModel> categoties = activity.categories;
                    Intrinsics.checkNotNull(categoties);
                    CategoryModel selectCategory = activity.selectedCategory;
                    CategorySelectListener onItemClickListener = new CategorySelectListener(activity);
                    DialogHelper.showCategoryDialog(activity, categoties, selectCategory, onItemClickListener);
                }
                break;
            default: // Applies the search text
                StreamActivity activity2 = this.activity;
                int defaultViewType2 = StreamActivity.DEFAULT_VIEW_TYPE;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                EditText searchText = (EditText) activity2.findCachedView(R.id.et_searchText);
                // getText returns an Editable, so String.valueOf turns the field's current
                // contents into a plain String for the filter.
                String substring = String.valueOf(searchText == null ? null : searchText.getText());
                activity2.applyFilter(substring);
                break;
        }
    }
}
