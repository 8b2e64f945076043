/*
 * Handles two StreamActivity toolbar buttons chosen by mode. Mode 0 flips the activity's
 * isSideCategoriesVisible flag and saves it as isStreamSmallView. It then refreshes the menu icon
 * and rebuilds the grid when the live item type is not 1. Any other mode opens or closes the
 * search bar, and the activity's searchActive flag decides which way it goes. The search button's
 * icon is swapped between the search and cancel drawables to match.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.velbevel.devplayer.activities.StreamActivity;
import com.player.classicoplu.R;

import app.database.AppPrefs;
import app.util.AppUtilsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Listener implementation for StreamActivity.
 */
public final class StreamToggleListener implements View.OnClickListener {
    
    public final StreamActivity activity;
    public final int mode;

    public StreamToggleListener(StreamActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: // Toggles the small stream view
                StreamActivity activity = this.activity;
                int defaultViewType = StreamActivity.DEFAULT_VIEW_TYPE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The new value is both kept on the activity and persisted, so the two stay in
                // step after each tap.
                boolean isSmallViewEnabled = !activity.isSideCategoriesVisible;
                activity.isSideCategoriesVisible = isSmallViewEnabled;
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    editor.putBoolean("isStreamSmallView", isSmallViewEnabled);
                }
                SharedPreferences.Editor editor2 = AppPrefs.editor;
                if (editor2 != null) {
                    editor2.apply();
                }
                activity.updateMenuIcon();
                SharedPreferences sharedPreferences = AppPrefs.prefs;
                int liveType = sharedPreferences == null ? 1 : sharedPreferences.getInt("liveItemType", 1);
                // Only live item types other than 1 get the grid rebuilt; type 1, which is also
                // the default when prefs are null, leaves the layout as it is.
                if (liveType != 1) {
                    activity.setupGridLayout();
                    break;
                }
                break;
            default: // Toggles the search bar
                StreamActivity activity2 = this.activity;
                int defaultViewType2 = StreamActivity.DEFAULT_VIEW_TYPE;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                // Closing path: the bar is hidden with GONE (8) and the filter is cleared with an
                // empty query. Focus returns to the search button both normally and from touch,
                // and its icon goes back to the search drawable.
                if (activity2.searchActive) {
                    activity2.searchActive = !activity2.searchActive;
                    // The keyboard is dismissed using the clicked view before the bar is hidden.
                    AppUtilsKt.hideKeyboard(activity2, view);
                    RelativeLayout rlSearchLayout = (RelativeLayout) activity2.findCachedView(R.id.rl_search_appbar);
                    if (rlSearchLayout != null) {
                        rlSearchLayout.setVisibility(8);
                    }
                    activity2.applyFilter("");
                    ImageView ivSearch = (ImageView) activity2.findCachedView(R.id.ivSearch);
                    if (ivSearch != null) {
                        ivSearch.requestFocus();
                    }
                    ImageView ivSearchFocus = (ImageView) activity2.findCachedView(R.id.ivSearch);
                    if (ivSearchFocus != null) {
                        ivSearchFocus.requestFocusFromTouch();
                    }
                    ImageView ivSearchIcon = (ImageView) activity2.findCachedView(R.id.ivSearch);
                    if (ivSearchIcon != null) {
                        ivSearchIcon.setImageDrawable(ContextCompat.getDrawable(activity2, R.drawable.ic_search));
                    }
                } else {
                    // Opening path: clears any previous query and shows the bar with VISIBLE (0).
                    // It then moves focus into the text field and links the button's down focus to
                    // that field for key or remote navigation.
                    activity2.searchActive = !activity2.searchActive;
                    // The filter is reset only when the field still holds text, which avoids a
                    // refresh when it is already empty; this lookup expects et_searchText to be
                    // present in the layout.
                    if (((EditText) activity2.findCachedView(R.id.et_searchText)).getText().toString().length() > 0) {
                        activity2.applyFilter("");
                    }
                    EditText etSearch = (EditText) activity2.findCachedView(R.id.et_searchText);
                    if (etSearch != null) {
                        etSearch.setText("");
                    }
                    ImageView ivCloseIcon = (ImageView) activity2.findCachedView(R.id.ivSearch);
                    if (ivCloseIcon != null) {
                        ivCloseIcon.setImageDrawable(ContextCompat.getDrawable(activity2, R.drawable.ic_cancel));
                    }
                    RelativeLayout rlSearchLayout2 = (RelativeLayout) activity2.findCachedView(R.id.rl_search_appbar);
                    if (rlSearchLayout2 != null) {
                        rlSearchLayout2.setVisibility(0);
                    }
                    EditText etSearchText = (EditText) activity2.findCachedView(R.id.et_searchText);
                    if (etSearchText != null) {
                        etSearchText.setFocusable(true);
                    }
                    EditText etSearchText2 = (EditText) activity2.findCachedView(R.id.et_searchText);
                    if (etSearchText2 != null) {
                        etSearchText2.requestFocus();
                    }
                    ImageView ivSearchNextFocus = (ImageView) activity2.findCachedView(R.id.ivSearch);
                    if (ivSearchNextFocus != null) {
                        // Pressing down from the search button then lands in the text field.
                        ivSearchNextFocus.setNextFocusDownId(R.id.et_searchText);
                    }
                    EditText etSearchTextFocus = (EditText) activity2.findCachedView(R.id.et_searchText);
                    if (etSearchTextFocus != null) {
                        // requestFocusFromTouch gives the field focus even while the device is in
                        // touch mode, where plain requestFocus may not take.
                        etSearchTextFocus.requestFocusFromTouch();
                    }
                }
                break;
        }
    }
}
