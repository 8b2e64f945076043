/*
 * Stores boolean settings from toggle widgets, each instance tied by its constructor index to one
 * preference key. The new checked state is written through the shared AppPrefs.editor and applied
 * at once. Eight constants cover indices 0 to 7. Several keys are shared with the other toggle
 * listeners: index 5 writes "hideEpg", the key MovieToggleListener index 5 writes, and index 6
 * writes "hideEpgProgressbar", the key CustomizationToggleListener index 5 writes. Index 1 also
 * clears SeriesCategoryCache.categoryList, and the default branch writes "autoBootEnable".
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.velbevel.devplayer.activities.CustomizationSettingActivity;
/* EPGSettingActivity is the same screen as EPGSettingsActivity (imported below).
import com.velbevel.devplayer.activities.EPGSettingActivity;
*/
import com.velbevel.devplayer.activities.EPGSettingsActivity;
import com.velbevel.devplayer.activities.GeneralSettingActivity;

import app.database.AppPrefs;
import app.cache.SeriesCategoryCache;

public final class SeriesToggleListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Chooses the key in onCheckedChanged. Values 0 to 6 map to specific keys, and any other
     * value, including 7, writes "autoBootEnable".
     */
    public final int index;

    public SeriesToggleListener(int index) {
        this.index = index;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (index) {
            case 0: {
                int i = CustomizationSettingActivity.DEFAULT_ID;
                SharedPreferences.Editor editor = AppPrefs.editor;
                // When AppPrefs.editor is null the change is silently lost. Both the write and the
                // apply depend on it being set before the user toggles.
                if (editor != null) {
                    editor.putBoolean("seriesType", isChecked);
                }
                SharedPreferences.Editor editorToApply = AppPrefs.editor;
                if (editorToApply != null) {
                    // apply() makes the value visible in memory at once and persists it in the
                    // background, with no success or failure result.
                    editorToApply.apply();
                }
                break;
            }
            case 1: {
                int i = CustomizationSettingActivity.DEFAULT_ID;
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    editor.putBoolean("hideAllSeriesCat", isChecked);
                }
                SharedPreferences.Editor editorToApply = AppPrefs.editor;
                if (editorToApply != null) {
                    editorToApply.apply();
                }
                // Clears the cached series category list after "hideAllSeriesCat" is stored, so
                // the cache does not keep a list built under the previous setting. This is the
                // only branch here that touches a cache.
                SeriesCategoryCache.categoryList = null;
                break;
            }
            case 2: {
                int i = CustomizationSettingActivity.DEFAULT_ID;
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    editor.putBoolean("isHideSeriesName", isChecked);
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
                    // Index 3 (HIDE_UNCATEGORY_MOVIE) writes the movie key
                    // "hideUnCategoryMovieEnable", not a series key.
                    editor.putBoolean("hideUnCategoryMovieEnable", isChecked);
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
                    editor.putBoolean("hideRecentWatchSeries", isChecked);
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
                    // Same key as MovieToggleListener index 5, so toggling either widget
                    // overwrites the value the other set.
                    editor.putBoolean("hideEpg", isChecked);
                }
                SharedPreferences.Editor editorToApply = AppPrefs.editor;
                if (editorToApply != null) {
                    editorToApply.apply();
                }
                break;
            }
            case 6: {
                int i = EPGSettingsActivity.DEFAULT_ID;
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    // Same key as CustomizationToggleListener index 5, so two different toggles
                    // share this one stored flag.
                    editor.putBoolean("hideEpgProgressbar", isChecked);
                }
                SharedPreferences.Editor editorToApply = AppPrefs.editor;
                if (editorToApply != null) {
                    editorToApply.apply();
                }
                break;
            }
            // Handles index 7 (AUTO_BOOT_ENABLE) and any index not matched above.
            default: {
                int i = GeneralSettingActivity.defaultCode;
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    editor.putBoolean("autoBootEnable", isChecked);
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
     * The constants hold only their fixed index, so they carry no per-view state and can be
     * reused.
     */
    public static final SeriesToggleListener SERIES_TYPE = new SeriesToggleListener(0);
    public static final SeriesToggleListener HIDE_ALL_SERIES_CAT = new SeriesToggleListener(1);
    public static final SeriesToggleListener IS_HIDE_SERIES_NAME = new SeriesToggleListener(2);
    public static final SeriesToggleListener HIDE_UNCATEGORY_MOVIE = new SeriesToggleListener(3);
    public static final SeriesToggleListener HIDE_RECENT_WATCH_SERIES = new SeriesToggleListener(4);
    public static final SeriesToggleListener HIDE_EPG = new SeriesToggleListener(5);
    public static final SeriesToggleListener HIDE_EPG_PROGRESSBAR = new SeriesToggleListener(6);
    public static final SeriesToggleListener AUTO_BOOT_ENABLE = new SeriesToggleListener(7);
}
