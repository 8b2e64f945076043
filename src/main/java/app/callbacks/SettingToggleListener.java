/*
 * Persists settings switches: each of six shared instances is bound by caseId to one boolean
 * preference and, on every check change, writes the new state through the shared AppPrefs editor
 * and applies it. The hide-all-live-categories switch also discards the cached live category list
 * after writing.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.velbevel.devplayer.activities.CustomizationSettingActivity;
import com.velbevel.devplayer.activities.GeneralSettingActivity;

import app.database.AppPrefs;
import app.cache.LiveCache;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Each instance's name is the preference key its branch writes, with ids 0 to 5 in declaration
     * order.
     */
    public static final SettingToggleListener hideFavLive = new SettingToggleListener(0);
    public static final SettingToggleListener hideAllLiveCat = new SettingToggleListener(1);
    public static final SettingToggleListener isHideLiveName = new SettingToggleListener(2);
    public static final SettingToggleListener hideFavSeries = new SettingToggleListener(3);
    public static final SettingToggleListener hideRecentWatchLive = new SettingToggleListener(4);
    public static final SettingToggleListener hideParentalLockedCat = new SettingToggleListener(5);
    /**
     * Ids 0 to 4 select their own key; 5 and any larger id write hideParentalLockedCat.
     */
    public final int caseId;

    public SettingToggleListener(int caseId) {
        this.caseId = caseId;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The switch's new state is stored as is; the button itself is not read.
        switch (caseId) {
            case 0:
                {
                    int code = CustomizationSettingActivity.settingsCode;
                    // A null editor skips the write, so the value is not stored.
                    SharedPreferences.Editor editor = AppPrefs.editor;
                    if (editor != null) {
                        editor.putBoolean("hideFavLive", isChecked);
                    }
                    // The editor is fetched again before apply, so the same shared editor both
                    // stages and commits the change; apply updates the in-memory preferences at
                    // once and writes to disk in the background.
                    SharedPreferences.Editor editor1 = AppPrefs.editor;
                    if (editor1 != null) {
                        editor1.apply();
                    }
                    return;
                }
            case 1:
                {
                    int code = CustomizationSettingActivity.settingsCode;
                    SharedPreferences.Editor editor = AppPrefs.editor;
                    if (editor != null) {
                        editor.putBoolean("hideAllLiveCat", isChecked);
                    }
                    SharedPreferences.Editor editor1 = AppPrefs.editor;
                    if (editor1 != null) {
                        editor1.apply();
                    }
                    // Only this switch also clears LiveCache.categoryList, so a list cached under
                    // the old hideAllLiveCat value is not kept.
                    LiveCache.categoryList = null;
                    return;
                }
            case 2:
                {
                    int code = CustomizationSettingActivity.settingsCode;
                    SharedPreferences.Editor editor = AppPrefs.editor;
                    if (editor != null) {
                        editor.putBoolean("isHideLiveName", isChecked);
                    }
                    SharedPreferences.Editor editor1 = AppPrefs.editor;
                    if (editor1 != null) {
                        editor1.apply();
                    }
                    return;
                }
            case 3:
                {
                    int code = CustomizationSettingActivity.settingsCode;
                    SharedPreferences.Editor editor = AppPrefs.editor;
                    if (editor != null) {
                        editor.putBoolean("hideFavSeries", isChecked);
                    }
                    SharedPreferences.Editor editor1 = AppPrefs.editor;
                    if (editor1 != null) {
                        editor1.apply();
                    }
                    return;
                }
            case 4:
                {
                    int code = CustomizationSettingActivity.settingsCode;
                    SharedPreferences.Editor editor = AppPrefs.editor;
                    if (editor != null) {
                        editor.putBoolean("hideRecentWatchLive", isChecked);
                    }
                    SharedPreferences.Editor editor1 = AppPrefs.editor;
                    if (editor1 != null) {
                        editor1.apply();
                    }
                    return;
                }
            // Example: turning the parental switch on stores hideParentalLockedCat as true,
            // turning it off stores false, and no cache is touched.
            default:
                {
                    int code = GeneralSettingActivity.defaultCode;
                    SharedPreferences.Editor editor = AppPrefs.editor;
                    if (editor != null) {
                        editor.putBoolean("hideParentalLockedCat", isChecked);
                    }
                    SharedPreferences.Editor editor1 = AppPrefs.editor;
                    if (editor1 != null) {
                        editor1.apply();
                    }
                    return;
                }
        }
    }
}
