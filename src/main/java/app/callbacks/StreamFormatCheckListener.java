/*
 * Stores the live stream format chosen in a radio group. The m3u8 button saves ".m3u8" and the ts
 * button saves ".ts" under "live_format". Any other id, including -1 when the group is cleared,
 * saves an empty string.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.player.classicoplu.R;

import app.database.AppPrefs;

public final class StreamFormatCheckListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * The listener keeps no state, so this one shared instance can serve every group it is
     * attached to.
     */
    public static final StreamFormatCheckListener instance = new StreamFormatCheckListener();

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radio_m3u8) {
            // Each branch writes and applies through the same shared AppPrefs editor, and skips
            // the step when that editor is null.
            SharedPreferences.Editor editor = AppPrefs.editor;
            if (editor != null) {
                editor.putString("live_format", ".m3u8");
            }
            SharedPreferences.Editor applyEditor = AppPrefs.editor;
            if (applyEditor != null) {
                applyEditor.apply();
            }
        } else if (checkedId == R.id.radio_ts) {
            SharedPreferences.Editor editor = AppPrefs.editor;
            if (editor != null) {
                editor.putString("live_format", ".ts");
            }
            SharedPreferences.Editor applyEditor = AppPrefs.editor;
            if (applyEditor != null) {
                applyEditor.apply();
            }
        } else {
            SharedPreferences.Editor editor = AppPrefs.editor;
            if (editor != null) {
                editor.putString("live_format", "");
            }
            SharedPreferences.Editor applyEditor = AppPrefs.editor;
            if (applyEditor != null) {
                applyEditor.apply();
            }
        }
    }
}
