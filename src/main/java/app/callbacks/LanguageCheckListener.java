/*
 * Reacts to a language radio choice. It looks up the code for the checked button, shows a toast
 * naming that language, saves the code under "language" through the shared AppPrefs editor and
 * then reapplies the locale to the activity.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.velbevel.devplayer.activities.AppLanguageActivity;
import com.player.classicoplu.R;

import app.database.AppPrefs;
import app.util.MessageToast;
import app.util.LocaleUtils;

public final class LanguageCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final AppLanguageActivity activity;
    public final String[] languageCodes;

    public LanguageCheckListener(AppLanguageActivity activity, String[] languageCodes) {
        this.activity = activity;
        this.languageCodes = languageCodes;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ignores checkedId and re-reads the group's checked id as an array index, so button ids
        // must equal their positions in languageCodes.
        String selectedCode = languageCodes[((RadioGroup) activity.findCachedView(R.id.rg_language)).getCheckedRadioButtonId()];
        String langName = LocaleUtils.languageName(selectedCode);
        String message = langName + " " + activity.getString(R.string.language_selected);

        MessageToast.show(message, 2000, 1);

        // add selected language in shared preferences
        SharedPreferences.Editor editor = AppPrefs.editor;
        if (editor != null) {
            editor.putString("language", selectedCode);
        }
        SharedPreferences.Editor applyEditor = AppPrefs.editor;
        if (applyEditor != null) {
            applyEditor.apply();
        }

        activity.openedFromDashboard = true;
        LocaleUtils.applyLanguage(activity);
    }
}
