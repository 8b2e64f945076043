/*
 * Standalone listener that saves the EPG source choice as the boolean external_epg through the
 * shared preferences editor and applies it, skipping both steps if the editor is null.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.velbevel.devplayer.activities.EPGSettingsActivity;
import com.player.classicoplu.R;

import app.database.AppPrefs;

/**
 * Listener implementation for EPG source change.
 */
public final class EpgSourceListeners implements RadioGroup.OnCheckedChangeListener {
    
    public static final EpgSourceListeners INSTANCE = new EpgSourceListeners();
    
    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int DEFAULT_ID_AND_PREFERENCE_KEY = EPGSettingsActivity.DEFAULT_ID;
        boolean flag = true;
        // Only radio_internal yields false; radio_external, any other id, or -1 from a cleared
        // group yields true.
        if (checkedId != R.id.radio_external) {
            flag = checkedId != R.id.radio_internal;
        }
        SharedPreferences.Editor editor = AppPrefs.editor;
        if (editor != null) {
            editor.putBoolean("external_epg", flag);
        }
        SharedPreferences.Editor editor2 = AppPrefs.editor;
        if (editor2 != null) {
            editor2.apply();
        }
    }
}
