/*
 * Stores one boolean setting each time a toggle widget changes state. The integer index fixed at
 * construction chooses the preference key. onCheckedChanged writes the new checked state through
 * the shared AppPrefs.editor and then applies it, touching no other state. Seven ready-made
 * instances with indices 0 to 6 are exposed as constants, so a screen can attach one directly.
 * Every branch reads AppPrefs.editor afresh and skips the write or the apply when it is null, so
 * nothing is stored until that editor has been set elsewhere.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.velbevel.devplayer.activities.CustomizationSettingActivity;
import com.velbevel.devplayer.activities.EPGSettingsActivity;
import com.velbevel.devplayer.activities.GeneralSettingActivity;

import app.database.AppPrefs;

public final class CustomizationToggleListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Picks the preference key that onCheckedChanged writes. Values 0 to 5 select specific keys,
     * and every other value, including negatives or numbers above 6, falls to the "auto_play" key.
     */
    public final int index;

    public CustomizationToggleListener(int index) {
        this.index = index;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The switch tests the listener's own index, not the button, so one instance always writes
        // the same key whatever view it is attached to. For example, HIDE_LIVE_TV (index 1) stores
        // isChecked under "hideLiveTv".
        switch (index) {
            case 0: {
                int i = CustomizationSettingActivity.DEFAULT_ID;
                // The write and the apply each re-read the static editor. If it is null, the
                // change is dropped without any error, and the widget then shows a state that was
                // never stored.
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    editor.putBoolean("auto_play_live_channel", isChecked);
                }
                SharedPreferences.Editor editorToApply = AppPrefs.editor;
                if (editorToApply != null) {
                    // apply() puts the change into the in-memory preferences at once and writes it
                    // to disk in the background, without reporting a failed write.
                    editorToApply.apply();
                }
                break;
            }
            case 1: {
                int i = CustomizationSettingActivity.DEFAULT_ID;
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    editor.putBoolean("hideLiveTv", isChecked);
                }
                SharedPreferences.Editor editorToApply = AppPrefs.editor;
                if (editorToApply != null) {
                    editorToApply.apply();
                }
                break;
            }
            case 2: {
                int i = CustomizationSettingActivity.DEFAULT_ID;
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    editor.putBoolean("hideFavMovie", isChecked);
                }
                SharedPreferences.Editor editorToApply = AppPrefs.editor;
                if (editorToApply != null) {
                    editorToApply.apply();
                }
                break;
            }
            case 3: {
                int i = CustomizationSettingActivity.DEFAULT_ID;
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    editor.putBoolean("hideUnCategorySeriesEnable", isChecked);
                }
                SharedPreferences.Editor editorToApply = AppPrefs.editor;
                if (editorToApply != null) {
                    editorToApply.apply();
                }
                break;
            }
            case 4: {
                int i = CustomizationSettingActivity.DEFAULT_ID;
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    editor.putBoolean("live_type", isChecked);
                }
                SharedPreferences.Editor editorToApply = AppPrefs.editor;
                if (editorToApply != null) {
                    editorToApply.apply();
                }
                break;
            }
            case 5: {
                int i = EPGSettingsActivity.DEFAULT_ID;
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    editor.putBoolean("hideEpgProgressbar", isChecked);
                }
                SharedPreferences.Editor editorToApply = AppPrefs.editor;
                if (editorToApply != null) {
                    editorToApply.apply();
                }
                break;
            }
            // Covers index 6 (AUTO_PLAY) and also any index not listed above. A listener built
            // with 9, for instance, would toggle "auto_play".
            default: {
                int i = GeneralSettingActivity.defaultCode;
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    editor.putBoolean("auto_play", isChecked);
                }
                SharedPreferences.Editor editorToApply = AppPrefs.editor;
                if (editorToApply != null) {
                    editorToApply.apply();
                }
                break;
            }
        }
    }

    /**
     * Shared instances that hold only an immutable index, so one instance can be set on several
     * views at once.
     */
    public static final CustomizationToggleListener AUTO_PLAY_LIVE_CHANNEL = new CustomizationToggleListener(0);
    public static final CustomizationToggleListener HIDE_LIVE_TV = new CustomizationToggleListener(1);
    public static final CustomizationToggleListener HIDE_FAV_MOVIE = new CustomizationToggleListener(2);
    public static final CustomizationToggleListener HIDE_UNCATEGORY_SERIES = new CustomizationToggleListener(3);
    public static final CustomizationToggleListener LIVE_TYPE = new CustomizationToggleListener(4);
    public static final CustomizationToggleListener HIDE_EPG_PROGRESSBAR = new CustomizationToggleListener(5);
    public static final CustomizationToggleListener AUTO_PLAY = new CustomizationToggleListener(6);
}
