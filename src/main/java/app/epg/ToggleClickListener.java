/*
 * Handles clicks for a StreamFragment, with two behaviours picked by the kind field. Kind 0 flips
 * the fragment's small-view flag, saves it as isStreamSmallView and refreshes the menu icon. It
 * also rebuilds the layout manager unless the live item type is 1. Any other kind toggles the
 * search bar, using the fragment's loaded flag as the open state. Closing hides the bar, clears
 * the query and returns focus to the search icon. Opening clears old text, swaps the icon to a
 * cancel image, shows the bar and moves focus into the text field.
 */
package app.epg;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.player.classicoplu.R;

import app.database.AppPrefs;
import app.util.AppUtilsKt;

public final class ToggleClickListener
        implements View.OnClickListener {
    public final int kind;
    public final StreamFragment fragment;

    public ToggleClickListener(StreamFragment streamFragment, int n) {
        this.kind = n;
        this.fragment = streamFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                StreamFragment fragment = this.fragment;
                // The flag is read back after being set, so the saved preference always holds the
                // fragment's new state.
                fragment.setSmallView(!fragment.getSmallView());
                boolean smallView = fragment.getSmallView();
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    editor.putBoolean("isStreamSmallView", smallView);
                }
                // A null editor skips both the put and the apply, leaving the previous preference
                // value in place.
                SharedPreferences.Editor applyEditor = AppPrefs.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                fragment.updateMenuIcon();
                SharedPreferences prefs = AppPrefs.prefs;
                // Only item types other than 1 rebuild the layout manager here. Missing
                // preferences count as type 1 and skip the rebuild.
                if ((prefs == null ? 1 : prefs.getInt("liveItemType", 1)) != 1) {
                    fragment.setupLayoutManager();
                }
                return;
            }
            default: {
                StreamFragment fragment = this.fragment;
                // isLoaded serves as the search bar's open state, and both branches invert it
                // before touching any views.
                boolean searchOpen = fragment.isLoaded();
                if (searchOpen) {
                    // Close the search bar
                    fragment.setLoaded(!searchOpen);
                    AppUtilsKt.hideKeyboard(fragment.getContext(), view);
                    RelativeLayout searchBar = (RelativeLayout) fragment.getBinding().users.findViewById(R.id.rl_search_appbar);
                    if (searchBar != null) {
                        searchBar.setVisibility(View.GONE);
                    }
                    // An empty query is sent so the fragment's search state does not keep the text
                    // of the bar being closed.
                    fragment.onSearchQueryChanged("");
                    // Focus is requested both normally and from touch, so it returns to the search
                    // icon in either key or touch input mode.
                    ImageView searchIcon = (ImageView) fragment.getBinding().users.findViewById(R.id.ivSearch);
                    if (searchIcon != null) {
                        searchIcon.requestFocus();
                    }
                    ImageView touchSearchIcon = (ImageView) fragment.getBinding().users.findViewById(R.id.ivSearch);
                    if (touchSearchIcon != null) {
                        touchSearchIcon.requestFocusFromTouch();
                    }
                    // The icon is swapped back to the search image only when a context exists,
                    // since ContextCompat needs one to load the drawable.
                    Context context = fragment.getContext();
                    if (context != null) {
                        ImageView iconView = (ImageView) fragment.getBinding().users.findViewById(R.id.ivSearch);
                        if (iconView != null) {
                            iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_search));
                        }
                    }
                } else {
                    // Open the search bar
                    fragment.setLoaded(!searchOpen);
                    // Unlike the other lookups, this one has no null check, so opening the bar
                    // requires the et_searchText view to exist. A leftover non-empty query is
                    // reset before the field is cleared.
                    if (((EditText) fragment.getBinding().users.findViewById(R.id.et_searchText)).getText().toString().length() > 0) {
                        fragment.onSearchQueryChanged("");
                    }
                    EditText searchText = (EditText) fragment.getBinding().users.findViewById(R.id.et_searchText);
                    if (searchText != null) {
                        searchText.setText("");
                    }
                    Context context = fragment.getContext();
                    if (context != null) {
                        ImageView iconView = (ImageView) fragment.getBinding().users.findViewById(R.id.ivSearch);
                        if (iconView != null) {
                            iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_cancel));
                        }
                    }
                    RelativeLayout searchBar = (RelativeLayout) fragment.getBinding().users.findViewById(R.id.rl_search_appbar);
                    if (searchBar != null) {
                        searchBar.setVisibility(View.VISIBLE);
                    }
                    EditText focusableText = (EditText) fragment.getBinding().users.findViewById(R.id.et_searchText);
                    if (focusableText != null) {
                        focusableText.setFocusable(true);
                    }
                    EditText focusText = (EditText) fragment.getBinding().users.findViewById(R.id.et_searchText);
                    if (focusText != null) {
                        focusText.requestFocus();
                    }
                    ImageView searchIcon = (ImageView) fragment.getBinding().users.findViewById(R.id.ivSearch);
                    if (searchIcon != null) {
                        // Pointing the icon's down focus at the text field lets directional
                        // navigation move from the icon into the open search field.
                        searchIcon.setNextFocusDownId(R.id.et_searchText);
                    }
                    EditText touchText = (EditText) fragment.getBinding().users.findViewById(R.id.et_searchText);
                    if (touchText != null) {
                        touchText.requestFocusFromTouch();
                    }
                }
                return;
            }
        }
    }
}
