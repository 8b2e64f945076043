/*
 * Saves the theme picked in a radio group as an integer under the themes preference key, then
 * recreates the activity so the screen is rebuilt after the change. The five buttons map to the
 * values 1 to 5, and each choice overwrites the previous value.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.velbevel.devplayer.activities.ThemeActivity;
import com.player.classicoplu.R;

import app.database.AppPrefs;
import kotlin.jvm.internal.Intrinsics;

public final class ThemeCheckListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Activity whose preference choice is saved and which is rebuilt afterwards.
     */
    public final ThemeActivity activity;

    public ThemeCheckListener(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        ThemeActivity themeActivity = activity;
        int defaultValue = ThemeActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(themeActivity, "this$0");
        // radio_theme2 to radio_theme5 store 2 to 5. Any other id stores 1, including the first
        // button and the -1 that RadioGroup reports when the selection is cleared.
        switch (checkedId) {
            case R.id.radio_theme2:
                SharedPreferences.Editor editor = AppPrefs.editor;
                // With no editor, nothing is saved, yet the activity is still recreated and keeps
                // the old theme.
                if (editor != null) {
                    editor.putInt("themes", 2);
                }
                SharedPreferences.Editor editor2 = AppPrefs.editor;
                if (editor2 != null) {
                    editor2.apply();
                }
                break;
            case R.id.radio_theme3:
                SharedPreferences.Editor editor3 = AppPrefs.editor;
                if (editor3 != null) {
                    editor3.putInt("themes", 3);
                }
                SharedPreferences.Editor editor4 = AppPrefs.editor;
                if (editor4 != null) {
                    editor4.apply();
                }
                break;
            case R.id.radio_theme4:
                SharedPreferences.Editor editor5 = AppPrefs.editor;
                if (editor5 != null) {
                    editor5.putInt("themes", 4);
                }
                SharedPreferences.Editor editor6 = AppPrefs.editor;
                if (editor6 != null) {
                    editor6.apply();
                }
                break;
            case R.id.radio_theme5:
                SharedPreferences.Editor editor7 = AppPrefs.editor;
                if (editor7 != null) {
                    editor7.putInt("themes", 5);
                }
                SharedPreferences.Editor editor8 = AppPrefs.editor;
                if (editor8 != null) {
                    editor8.apply();
                }
                break;
            default:
                SharedPreferences.Editor editor9 = AppPrefs.editor;
                if (editor9 != null) {
                    editor9.putInt("themes", 1);
                }
                SharedPreferences.Editor editor10 = AppPrefs.editor;
                if (editor10 != null) {
                    editor10.apply();
                }
                break;
        }
        // recreate comes after apply. apply updates the in-memory preferences at once, so the
        // rebuilt activity can already read the new value.
        themeActivity.recreate();
    }
}
