/*
 * Handles clicks for a StreamFragment: kind 0 acts as a back button for the hosting activity, and
 * any other kind cycles the live item layout type stored under liveItemType in shared preferences.
 * After saving the new type, the handler drops both adapters and rebuilds the layout manager. It
 * then resets the active filter with an empty query and rebuilds the view toggle and stream
 * adapter, so the list redraws in the new layout.
 */
package app.epg;

import android.content.SharedPreferences;
import android.view.View;

import androidx.activity.ComponentActivity;

import app.database.AppPrefs;
import app.ui.ItemCounter;
import app.ui.StreamAdapter;

public final class LiveTypeClickListener implements View.OnClickListener {
    public final int kind;
    public final StreamFragment fragment;

    public LiveTypeClickListener(StreamFragment streamFragment, int n) {
        this.kind = n;
        this.fragment = streamFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ComponentActivity activity = this.fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                return;
            }
            default: {
                StreamFragment fragment = this.fragment;
                SharedPreferences prefs = AppPrefs.prefs;
                int itemType;
                // When no preferences are loaded, the type counts as 1, the same default that
                // getInt uses.
                if (prefs == null) {
                    itemType = 1;
                } else {
                    itemType = prefs.getInt("liveItemType", 1);
                }
                // Cycle the item type 1 -> 2 -> 3 -> 1
                int newItemType = 3;
                // Trace: type 1 turns list mode on and stores 2. Type 2 keeps list mode on and
                // stores 3. Type 3, or any unknown value, turns list mode off and stores 1.
                if (itemType != 1) {
                    if (itemType != 2) {
                        if (itemType != 3) {
                            fragment.setListMode(false);
                        } else {
                            fragment.setListMode(false);
                        }
                        newItemType = 1;
                    } else {
                        fragment.setListMode(true);
                    }
                } else {
                    fragment.setListMode(true);
                    newItemType = 2;
                }
                // The put and the apply each re-read AppPrefs.editor, so a null editor skips the
                // save and the next click reads the old type again.
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    editor.putInt("liveItemType", newItemType);
                }
                SharedPreferences.Editor applyEditor = AppPrefs.editor;
                if (applyEditor != null) {
                    applyEditor.apply();
                }
                // Both adapters are dropped before the layout manager is rebuilt, so the setup
                // calls at the end start without them.
                fragment.setStreamAdapter(null);
                fragment.setEpgAdapter(null);
                fragment.setupLayoutManager();
                // Only live streams whose newly saved type is 1 reset the EPG adapter's filter.
                // Every other case resets the stream adapter's filter, if there is one.
                if ("live".equals(fragment.getStreamType())) {
                    SharedPreferences livePrefs = AppPrefs.prefs;
                    if ((livePrefs == null ? 1 : livePrefs.getInt("liveItemType", 1)) == 1) {
                        ItemCounter epgAdapter = fragment.getEpgAdapter();
                        if (epgAdapter == null) {
                            fragment.setupViewTypeToggle();
                            fragment.setupStreamAdapter();
                            return;
                        }
                        new ItemCounter.ItemFilter(epgAdapter).filter("");
                        fragment.setupViewTypeToggle();
                        fragment.setupStreamAdapter();
                        return;
                    }
                }
                StreamAdapter streamAdapter = fragment.getStreamAdapter();
                if (streamAdapter != null) {
                    new StreamAdapter.StreamFilter(streamAdapter).filter("");
                }
                fragment.setupViewTypeToggle();
                fragment.setupStreamAdapter();
                return;
            }
        }
    }
}
