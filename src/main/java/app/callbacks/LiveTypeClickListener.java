/*
 * Handles two StreamActivity buttons chosen by mode: 0 sends a back press through the dispatcher,
 * and any other value advances the stored liveItemType. It sets the activity's isGridLayout flag
 * to match, drops both stream adapters, and asks the activity to rebuild its grid layout. It then
 * resets the active adapter's filter and finally rebuilds the view-type toggle and the stream
 * list. The liveItemType preference is the state shared with the activity, and this class reads it
 * again after writing it.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.velbevel.devplayer.activities.StreamActivity;

import app.database.AppPrefs;
import app.ui.ItemCounter;
import app.ui.StreamAdapter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Listener implementation for StreamActivity.
 */
public final class LiveTypeClickListener implements View.OnClickListener {
    
    public final StreamActivity activity;
    public final int mode;

    public LiveTypeClickListener(StreamActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: // Closes the activity
                ComponentActivity activity = this.activity;
                int defaultViewType = StreamActivity.DEFAULT_VIEW_TYPE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            default: // Cycles the live item type 1 -> 2 -> 3 -> 1
                StreamActivity activity2 = this.activity;
                int defaultViewType2 = StreamActivity.DEFAULT_VIEW_TYPE;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                SharedPreferences sharedPreferences = AppPrefs.prefs;
                // A missing preferences object is treated as type 1, so the first tap moves to 2.
                int liveItemType = sharedPreferences == null ? 1 : sharedPreferences.getInt("liveItemType", 1);
                // Worked cycle: stored 1 sets grid and writes 2; stored 2 sets grid and keeps this
                // 3; stored 3 clears grid and writes 1; any other stored value also clears grid
                // and writes 1.
                int nextValue = 3;
                if (liveItemType != 1) {
                    if (liveItemType != 2) {
                        if (liveItemType != 3) {
                            activity2.isGridLayout = false;
                        } else {
                            activity2.isGridLayout = false;
                        }
                        nextValue = 1;
                    } else {
                        activity2.isGridLayout = true;
                    }
                } else {
                    activity2.isGridLayout = true;
                    nextValue = 2;
                }
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    editor.putInt("liveItemType", nextValue);
                }
                SharedPreferences.Editor editor2 = AppPrefs.editor;
                if (editor2 != null) {
                    editor2.apply();
                }
                // Both adapters are cleared before setupGridLayout, so the layout step starts
                // without the old adapters; whatever it assigns back is what the filters below act
                // on.
                activity2.vodStreamAdapter = null;
                activity2.liveStreamAdapter = null;
                activity2.setupGridLayout();
                if (Intrinsics.areEqual(activity2.streamType, "live")) {
                    SharedPreferences sharedPreferences2 = AppPrefs.prefs;
                    // Live streams at type 1 reset the liveStreamAdapter filter with an empty
                    // query. Every other case falls through to resetting the vodStreamAdapter
                    // filter. Both paths end with setupViewTypeToggle and then setupStreamList.
                    if ((sharedPreferences2 == null ? 1 : sharedPreferences2.getInt("liveItemType", 1)) == 1) {
                        ItemCounter adapter = activity2.liveStreamAdapter;
                        if (adapter != null) {
                            new ItemCounter.ItemFilter(adapter).filter("");
                            activity2.setupViewTypeToggle();
                            activity2.setupStreamList();
                            break;
                        } else {
                            activity2.setupViewTypeToggle();
                            activity2.setupStreamList();
                            break;
                        }
                    }
                }
                StreamAdapter liveAdapter = activity2.vodStreamAdapter;
                if (liveAdapter != null) {
                    new StreamAdapter.StreamFilter(liveAdapter).filter("");
                }
                activity2.setupViewTypeToggle();
                activity2.setupStreamList();
                break;
        }
    }
}
