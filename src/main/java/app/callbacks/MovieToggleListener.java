/*
 * Stores boolean settings from toggle widgets, with each instance bound by its constructor index
 * to one preference key. onCheckedChanged writes the checked state through the shared
 * AppPrefs.editor and applies it. Eight constants cover indices 0 to 7. The keys are not only
 * about movies: index 5 writes "hideEpg", 6 writes "autoDataUpdateEnable" and 7 writes
 * "isRedirectionCastEnable". Only index 1 also clears MovieCache.categoryList after storing its
 * flag.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.velbevel.devplayer.activities.CustomizationSettingActivity;
import com.velbevel.devplayer.activities.EPGSettingsActivity;
import com.velbevel.devplayer.activities.GeneralSettingActivity;
import com.velbevel.devplayer.activities.StreamFormatActivity;

import app.database.AppPrefs;
import app.cache.MovieCache;

public final class MovieToggleListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Chooses the branch in onCheckedChanged. Any value outside 0 to 6, such as -1 or 12, lands in
     * the default branch and writes "isRedirectionCastEnable".
     */
    public final int index;

    public MovieToggleListener(int index) {
        this.index = index;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (index) {
            case 0: {
                int i = CustomizationSettingActivity.DEFAULT_ID;
                SharedPreferences.Editor editor = AppPrefs.editor;
                // A null editor makes this branch skip both the write and the apply without any
                // error.
                if (editor != null) {
                    editor.putBoolean("movieType", isChecked);
                }
                SharedPreferences.Editor editorToApply = AppPrefs.editor;
                if (editorToApply != null) {
                    // apply() updates the in-memory preferences at once and finishes the disk
                    // write in the background.
                    editorToApply.apply();
                }
                break;
            }
            case 1: {
                int i = CustomizationSettingActivity.DEFAULT_ID;
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    editor.putBoolean("hideAllMovieCat", isChecked);
                }
                SharedPreferences.Editor editorToApply = AppPrefs.editor;
                if (editorToApply != null) {
                    editorToApply.apply();
                }
                // Drops the cached movie category list once the new "hideAllMovieCat" value is
                // stored, so the cache no longer holds a list built under the old setting. Every
                // other branch leaves all caches alone.
                MovieCache.categoryList = null;
                break;
            }
            case 2: {
                int i = CustomizationSettingActivity.DEFAULT_ID;
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    editor.putBoolean("isHideMovieName", isChecked);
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
                    // Index 3 (HIDE_UNCATEGORY_LIVE) writes the live-channel key
                    // "hideUnCategoryLiveEnable", not a movie key.
                    editor.putBoolean("hideUnCategoryLiveEnable", isChecked);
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
                    editor.putBoolean("hideRecentWatchMovie", isChecked);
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
                    // SeriesToggleListener.HIDE_EPG writes this same "hideEpg" key, so both
                    // constants control one stored value. Whichever fires last wins.
                    editor.putBoolean("hideEpg", isChecked);
                }
                SharedPreferences.Editor editorToApply = AppPrefs.editor;
                if (editorToApply != null) {
                    editorToApply.apply();
                }
                break;
            }
            case 6: {
                int i = GeneralSettingActivity.defaultCode;
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    // Index 6 (AUTO_DATA_UPDATE) is a general setting and has no link to movies.
                    editor.putBoolean("autoDataUpdateEnable", isChecked);
                }
                SharedPreferences.Editor editorToApply = AppPrefs.editor;
                if (editorToApply != null) {
                    editorToApply.apply();
                }
                break;
            }
            // Reached by index 7 (REDIRECTION_CAST) and by any unlisted index.
            default: {
                int i = StreamFormatActivity.DEFAULT_VALUE;
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    editor.putBoolean("isRedirectionCastEnable", isChecked);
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
     * Each constant holds only its fixed index, so one instance can serve any number of widgets.
     */
    public static final MovieToggleListener MOVIE_TYPE = new MovieToggleListener(0);
    public static final MovieToggleListener HIDE_ALL_MOVIE_CAT = new MovieToggleListener(1);
    public static final MovieToggleListener IS_HIDE_MOVIE_NAME = new MovieToggleListener(2);
    public static final MovieToggleListener HIDE_UNCATEGORY_LIVE = new MovieToggleListener(3);
    public static final MovieToggleListener HIDE_RECENT_WATCH_MOVIE = new MovieToggleListener(4);
    public static final MovieToggleListener HIDE_EPG = new MovieToggleListener(5);
    public static final MovieToggleListener AUTO_DATA_UPDATE = new MovieToggleListener(6);
    public static final MovieToggleListener REDIRECTION_CAST = new MovieToggleListener(7);
}
