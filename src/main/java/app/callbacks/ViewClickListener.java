/*
 * Dispatches a view click to one of many actions chosen by the kind given at construction. Several
 * kinds trigger back navigation on an activity. Two validate a text field and save it through the
 * shared preferences editor. Others open an external page or another screen, forward the click to
 * a child view, dismiss a dialog or call a method on the target. Because target is held as Object
 * and cast only inside onClick, a wrong target-kind pairing surfaces as a ClassCastException at
 * click time.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.DialogFragment;

import com.velbevel.devplayer.activities.AboutActivity;
import com.velbevel.devplayer.activities.AccountInfoActivity;
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity;
import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.AppUpdateActivity;
import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.CategoryActivity;
import com.velbevel.devplayer.activities.ClearActivity;
import com.velbevel.devplayer.activities.EPGSettingsActivity;
import com.velbevel.devplayer.activities.EnterActivity;
import com.velbevel.devplayer.activities.GeneralSettingActivity;
import com.velbevel.devplayer.activities.OtherAppActivity;
import com.velbevel.devplayer.activities.SeriesEpisodeActivity;
import com.velbevel.devplayer.activities.WelcomeActivity;
import com.velbevel.ndplayer.activities.MainActivity;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.player.classicoplu.R;

import app.database.AppPrefs;
import app.epg.ActivationFragment;
import app.epg.AutoPlayDialog;
import app.epg.LiveCategoryDialogFragment;
import app.ui.CategoryAdapter;
import app.ui.EpgPresenter;
import app.util.AppUtilsKt;
import app.util.CustomToast;
import app.shared.SelectionState;

/**
 * Click listener shared by several screens; {@code kind} selects the action
 * performed on {@code target}.
 */
public final class ViewClickListener implements View.OnClickListener {

    public final Object target;
    /**
     * Values 0 to 17 each expect one specific target type. Every other value falls to the default
     * and treats target as a FilePickerDialog.
     */
    public final int kind;

    public ViewClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                AboutActivity aboutActivity = (AboutActivity) this.target;
                // Any failure to start the view intent, such as no app handling it, is caught and
                // only logged, so the click has no visible effect.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://t.me/example_channel"));
                    aboutActivity.startActivity(intent);
                    return;
                } catch (Exception e10) {
                    e10.printStackTrace();
                    return;
                }

            case 1:
                ComponentActivity accountInfoActivity = (AccountInfoActivity) this.target;
                // Cases 1, 3, 4, 5, 6 and 10 all run the same back-press call on the activity.
                accountInfoActivity.getOnBackPressedDispatcher().onBackPressed();
                return;

            case 2:
                AddedExternalPlayerActivity addedExtActivity = (AddedExternalPlayerActivity) this.target;
                // Kind 2 hands the whole action to the activity's own method.
                addedExtActivity.openPlayerList();
                return;

            case 3:
                ComponentActivity appUpdateActivity = (AppUpdateActivity) this.target;
                appUpdateActivity.getOnBackPressedDispatcher().onBackPressed();
                return;

            case 4:
                ComponentActivity backUpActivity = (BackUpActivity) this.target;
                backUpActivity.getOnBackPressedDispatcher().onBackPressed();
                return;

            case 5:
                ComponentActivity categoryActivity = (CategoryActivity) this.target;
                categoryActivity.getOnBackPressedDispatcher().onBackPressed();
                return;

            case 6:
                ComponentActivity clearActivity = (ClearActivity) this.target;
                clearActivity.getOnBackPressedDispatcher().onBackPressed();
                return;

            case 7:
                EPGSettingsActivity epgSettingActivity = (EPGSettingsActivity) this.target;
                EditText epgUrlText = (EditText) epgSettingActivity._$_findCachedViewById(R.id.editTextEpgUrl);
                // If the field cannot be found, String.valueOf(null) yields the four-character
                // text "null". That skips the empty check and then fails the http prefix check.
                String valueOf = String.valueOf(epgUrlText != null ? epgUrlText.getText() : null);
                if (valueOf.length() == 0) {
                    EditText editText = (EditText) epgSettingActivity._$_findCachedViewById(R.id.editTextEpgUrl);
                    if (editText != null) {
                        editText.setError(epgSettingActivity.getString(R.string.required));
                    }
                } else if (!valueOf.startsWith("http")) {
                    String string = epgSettingActivity.getString(R.string.url_not_valid);
                    CustomToast.makeText(AppActivity.getAppContext(), string, 3000, 3).show();
                } else {
                    // The put and the apply are each skipped when AppPrefs.editor is null, and the
                    // success toast is shown either way. apply writes to disk asynchronously.
                    SharedPreferences.Editor editor = AppPrefs.editor;
                    if (editor != null) {
                        editor.putString("epg_url", valueOf);
                    }
                    SharedPreferences.Editor editor2 = AppPrefs.editor;
                    if (editor2 != null) {
                        editor2.apply();
                    }
                    String string2 = epgSettingActivity.getString(R.string.save_successfully);
                    CustomToast.makeText(AppActivity.getAppContext(), string2, 2000, 1).show();
                }
                return;

            case 8:
                GeneralSettingActivity generalSettingActivity = (GeneralSettingActivity) this.target;
                // The keyboard is hidden before validation, so it closes whether or not the save
                // succeeds.
                AppUtilsKt.hideKeyboard(generalSettingActivity, view);
                EditText userAgentText = (EditText) generalSettingActivity._$_findCachedViewById(R.id.editTextUserAgent);
                String valueOf2 = String.valueOf(userAgentText != null ? userAgentText.getText() : null);
                // An empty user agent is rejected with an inline error, and focus returns to the
                // field so it can be corrected directly.
                if (valueOf2.length() == 0) {
                    EditText editText2 = (EditText) generalSettingActivity._$_findCachedViewById(R.id.editTextUserAgent);
                    if (editText2 != null) {
                        editText2.setError(generalSettingActivity.getString(R.string.required));
                    }
                    EditText editText3 = (EditText) generalSettingActivity._$_findCachedViewById(R.id.editTextUserAgent);
                    if (editText3 != null) {
                        editText3.requestFocus();
                    }
                } else {
                    SharedPreferences.Editor editor3 = AppPrefs.editor;
                    if (editor3 != null) {
                        // The value is stored under the key "userAgent" through the same shared
                        // editor used for the EPG address.
                        editor3.putString("userAgent", valueOf2);
                    }
                    SharedPreferences.Editor editor4 = AppPrefs.editor;
                    if (editor4 != null) {
                        editor4.apply();
                    }
                    String string3 = generalSettingActivity.getString(R.string.Refreshed);
                    CustomToast.makeText(AppActivity.getAppContext(), string3, 2000, 1).show();
                }
                return;

            case 9:
                OtherAppActivity otherAppActivity = (OtherAppActivity) this.target;
                // If the store page cannot be opened, the stack trace is logged and a
                // device-not-supported toast is shown instead.
                try {
                    otherAppActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.journal")));
                    return;
                } catch (Exception e11) {
                    e11.printStackTrace();
                    String string4 = otherAppActivity.getString(R.string.device_not_supported);
                    CustomToast.makeText(AppActivity.getAppContext(), string4, 3000, 3).show();
                    return;
                }

            case 10:
                ComponentActivity seriesEpisodeActivity = (SeriesEpisodeActivity) this.target;
                seriesEpisodeActivity.getOnBackPressedDispatcher().onBackPressed();
                return;

            case 11:
                WelcomeActivity welcomeActivity = (WelcomeActivity) this.target;
                // EnterActivity is started without finishing this activity, so WelcomeActivity
                // stays on the back stack.
                welcomeActivity.startActivity(new Intent(welcomeActivity, (Class<?>) EnterActivity.class));
                return;

            case 12:
                EpgPresenter.ChannelViewHolder holder = (EpgPresenter.ChannelViewHolder) this.target;
                // performClick runs whatever click handling the card itself has, so this view and
                // the card act the same way.
                holder.getCard().performClick();
                return;

            case 13:
                CategoryAdapter.CategoryViewHolder categoryViewHolder = (CategoryAdapter.CategoryViewHolder) this.target;
                // The click is forwarded to the outer layout so its own handler runs, matching
                // kind 12.
                categoryViewHolder.getOuterLayout().performClick();
                return;

            case 14:
                AutoPlayDialog autoPlayDialog = (AutoPlayDialog) this.target;
                // The listener, if set, is notified before the dialog closes. With no listener the
                // dialog is still dismissed.
                AutoPlayDialog.AutoPlayListener autoPlayListener = autoPlayDialog.listener;
                if (autoPlayListener != null) {
                    autoPlayListener.onPlayNext();
                }
                Dialog dialog = autoPlayDialog.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;

            case 15:
                DialogFragment liveCategoryDialogFragment = (LiveCategoryDialogFragment) this.target;
                // getDialog can be null when the fragment has no dialog attached, and then the
                // click does nothing.
                Dialog dialog2 = liveCategoryDialogFragment.getDialog();
                if (dialog2 != null) {
                    dialog2.dismiss();
                    return;
                }
                return;

            case 16:
                ActivationFragment activationFragment = (ActivationFragment) this.target;
                // Kind 16 leaves all validation and sign-in work to the fragment's own method.
                activationFragment.attemptLogin();
                return;

            case 17:
                MainActivity mainActivity = (MainActivity) this.target;
                // selectedType is a static field, so resetting it to 0 affects every reader of
                // SelectionState, not only this activity.
                SelectionState.selectedType = 0;
                mainActivity.updateSelectedType();
                return;

            default:
                FilePickerDialog filePickerDialog = (FilePickerDialog) this.target;
                // The default branch covers every kind other than 0 to 17 and cancels the picker
                // dialog.
                filePickerDialog.cancel();
                return;
        }
    }
}
