/*
 * One radio-group listener class serves three settings screens, with the mode fixed per shared
 * instance. Each change of the checked button is mapped to a value, written to AppPrefs.editor
 * under a preference key, and then applied. Mode 0 stores the movie dashboard layout as an int,
 * mode 1 stores whether the external EPG source is chosen, and any other mode stores the live cast
 * file extension. Each write and apply is skipped when the shared editor is null.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.velbevel.devplayer.activities.CustomizationSettingActivity;
import com.velbevel.devplayer.activities.EPGSettingsActivity;
import com.velbevel.devplayer.activities.StreamFormatActivity;
import com.player.classicoplu.R;

import app.database.AppPrefs;

/**
 * Radio group listener for the movie view, EPG source and cast format settings.
 */
public final class EpgSourceChangeListener implements RadioGroup.OnCheckedChangeListener {
    
    /**
     * Shared instances, one per mode; they hold no state beyond the mode, so screens can attach
     * them directly.
     */
    public static final EpgSourceChangeListener MOVIE_VIEW = new EpgSourceChangeListener(0);
    public static final EpgSourceChangeListener EPG_SOURCE = new EpgSourceChangeListener(1);
    public static final EpgSourceChangeListener CAST_FORMAT = new EpgSourceChangeListener(2);

    public final int mode;

    public EpgSourceChangeListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (mode) {
            case 0:
                // Movie View logic
                int i2 = CustomizationSettingActivity.DEFAULT_INDEX;
                // The layout code starts at 1 and changes only for two buttons:
                // radioMovieVertically gives 2 and radioMovieOnlyCat gives 3, while any other id,
                // such as -1 from a cleared group, stores 1.
                int DEFAULT_INDEX_AND_PREFERENCE_KEY = 1;
                int i3 = R.id.radioMovieVertically;
                if (i != i3) {
                    if (i == R.id.radioMovieOnlyCat) {
                        DEFAULT_INDEX_AND_PREFERENCE_KEY = 3;
                    }
                } else {
                    DEFAULT_INDEX_AND_PREFERENCE_KEY = 2;
                }
                SharedPreferences.Editor editor = AppPrefs.editor;
                if (editor != null) {
                    editor.putInt("movieDashboardContentView", DEFAULT_INDEX_AND_PREFERENCE_KEY);
                }
                SharedPreferences.Editor editor2 = AppPrefs.editor;
                if (editor2 != null) {
                    editor2.apply();
                }
                break;
            case 1:
                // EPG Source logic
                int DEFAULT_ID_AND_PREFERENCE_KEY = EPGSettingsActivity.DEFAULT_ID;
                boolean flag = true;
                // Stores true unless the internal button is checked, so an unknown or cleared id
                // also counts as external.
                if (i != R.id.radio_external && i == R.id.radio_internal) {
                    flag = false;
                }
                SharedPreferences.Editor editor3 = AppPrefs.editor;
                if (editor3 != null) {
                    editor3.putBoolean("external_epg", flag);
                }
                SharedPreferences.Editor editor4 = AppPrefs.editor;
                if (editor4 != null) {
                    editor4.apply();
                }
                break;
            default:
                // Cast Format logic
                int DEFAULT_VALUE_AND_PREFERENCE_KEY = StreamFormatActivity.DEFAULT_VALUE;
                // An unmatched id stores the empty string rather than leaving the previous format
                // in place.
                String str = "";
                if (i == R.id.radio_cast_ts) {
                    str = ".ts";
                } else if (i == R.id.radio_cast_m3u8) {
                    str = ".m3u8";
                }
                SharedPreferences.Editor editor5 = AppPrefs.editor;
                if (editor5 != null) {
                    editor5.putString("cast_live_format", str);
                }
                SharedPreferences.Editor editor6 = AppPrefs.editor;
                if (editor6 != null) {
                    editor6.apply();
                }
                break;
        }
    }
}
