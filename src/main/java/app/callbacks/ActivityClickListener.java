/*
 * Serves as one click handler for many screens, dialogs and a list view holder. The constructor
 * fixes a kind number and a target object, and each click runs the switch branch for that kind,
 * which casts the target to the one type that branch expects. Most branches go back, open another
 * screen or toggle a view. Others check form fields, write settings through the shared AppPrefs
 * editor, update the parental-control password table, or choose how a stream item opens from its
 * type and the stored login type. A kind and target that do not belong together fail only at click
 * time, with a ClassCastException.
 */
package app.callbacks;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.velbevel.devplayer.activities.AddedExternalPlayerActivity;
import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.AppLanguageActivity;
import com.velbevel.devplayer.activities.AppUpdateActivity;
import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.CatchUpActivity;
import com.velbevel.devplayer.activities.CategoryActivity;
import com.velbevel.devplayer.activities.EPGSettingsActivity;
import com.velbevel.devplayer.activities.EditProfileActivity;
import com.velbevel.devplayer.activities.EnterActivity;
import com.velbevel.devplayer.activities.M3uLoginActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.OtherAppActivity;
import com.velbevel.devplayer.activities.ParentalControlActivity;
import com.velbevel.devplayer.activities.PlayerSelectionActivity;
import com.velbevel.devplayer.activities.RecordingActivity;
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity;
import com.velbevel.devplayer.activities.ShowMovieDetailActivity;
import com.velbevel.devplayer.activities.ShowSeriesDetailActivity;
import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.devplayer.activities.StreamFormatActivity;
import com.velbevel.devplayer.activities.TermsConditionActivity;
import com.velbevel.devplayer.activities.YouTubePlayerActivity;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import com.velbevel.ndplayer.activities.MainActivity;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.player.classicoplu.R;

import app.viewholder.BaseStreamViewHolder;
import app.database.AppPrefs;
import app.database.ParentalControlDb;
import app.epg.AutoPlayDialog;
import app.epg.LiveCategoryDialogFragment;
import app.epg.PasswordChangeDialog;
/* app.filepicker.FilePickerProperties = filepicker's DialogProperties (imported above).
import app.filepicker.FilePickerProperties;
*/
import app.speedtest.SpeedTestThread;
import app.util.AppUtilsKt;
import app.util.CustomToast;
import app.util.DialogHelper;
import app.util.StreamLauncher;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Holds no state beyond the two final fields, so the behaviour of an instance is fixed once it is
 * built.
 */
public final class ActivityClickListener implements View.OnClickListener {

    /**
     * Selects the switch branch. Values 0 to 23 each have their own branch, and any other value
     * falls to the default branch, which expects a MainActivity.
     */
    public final int kind;   // which switch-case
    /**
     * Receives the click's action. Its runtime type must match the branch chosen by kind, because
     * every branch casts it without checking.
     */
    public final Object target;

    public ActivityClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // Only one branch runs per click. Cases 15 and 19 can return early and skip the trailing
        // break.
        switch (kind) {
            case 0:
                AddedExternalPlayerActivity activity = (AddedExternalPlayerActivity) target;
                // Goes through the back-press dispatcher, so callbacks the activity registered get
                // the first chance to handle it. Cases 2, 4, 10, 13, 14, 17 and 18 do the same.
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 1:
                AppLanguageActivity a = (AppLanguageActivity) target;
                // Calls onBackPressed directly instead of going through the dispatcher, as case 11
                // also does.
                a.onBackPressed();
                break;
            case 2:
                AppUpdateActivity a2 = (AppUpdateActivity) target;
                a2.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 3:
                BackUpActivity b = (BackUpActivity) target;
                // On Android 11 and newer a restore uses the system content picker, and on older
                // versions it uses the library file dialog rooted at /mnt. A backup makes the same
                // call in both.
                if (AppUtilsKt.isAndroid11OrNewer()) {
                    if (b.isBackup) {
                        b.launchBackupFilePicker();
                    } else {
                        // Restore: let the user pick the backup file through the system picker
                        try {
                            // CATEGORY_OPENABLE limits the choice to documents that can be opened
                            // as a stream, and the read-URI grant lets the activity read the
                            // chosen file when the result comes back through openDocumentLauncher.
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            // The generic binary MIME type is used because the picker is filtered
                            // by type, not by file extension.
                            intent.setType("application/octet-stream");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // setIdentifier exists only from API 29, hence the version check.
                                intent.setIdentifier(".dev");
                            }
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setFlags(intent.getFlags() | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            b.openDocumentLauncher.launch(intent);
                        } catch (Exception e) {
                            // A failure to launch the picker is only logged, and the user sees no
                            // message.
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (b.isBackup) {
                        b.launchBackupFilePicker();
                    } else {
                        // Restore using FilePickerDialog
                        DialogProperties filePickerProps = new DialogProperties();
                        // The dialog lists only files whose names end in ".dev".
                        filePickerProps.extensions = new String[]{".dev"};
                        FilePickerDialog filePickerDialog = new FilePickerDialog(b, filePickerProps);
                        filePickerDialog.setTitle(b.getString(R.string.select_file));

                        // root, error_dir and offset all point at /mnt, so browsing starts there
                        // and returns there on an error.
                        filePickerProps.root = new File("/mnt");
                        filePickerProps.error_dir = new File("/mnt");
                        filePickerProps.offset = new File("/mnt");

                        // The chosen file is handed to FileSelectedListener with kind 0, bound to
                        // the same backup activity.
                        filePickerDialog.setDialogSelectionListener(new FileSelectedListener(b, 0));

                        // getWindow may return null, so the animation and the size are each set
                        // only when a window exists.
                        android.view.Window window = filePickerDialog.getWindow();
                        WindowManager.LayoutParams params = null;
                        if (window != null) {
                            params = window.getAttributes();
                        }
                        if (params != null) {
                            params.windowAnimations = R.style.DialogAnimationBottomToTop;
                        }
                        if (window != null) {
                            // -1 is MATCH_PARENT for both width and height, so the picker fills
                            // the screen.
                            window.setLayout(-1, -1);
                        }

                        filePickerDialog.show();
                    }
                }
                break;
            case 4:
                CatchUpActivity c = (CatchUpActivity) target;
                c.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 5:
                CategoryActivity c2 = (CategoryActivity) target;
                // The sort key comes from the activity's category type, and an
                // ActivityRefreshCallback bound to the same activity is passed as the dialog's
                // callback.
                DialogHelper.showSortDialog(c2, AppUtilsKt.getCategoryKey(c2.categoryType), new ActivityRefreshCallback(c2));
                break;
            case 6:
                EPGSettingsActivity p1 = (EPGSettingsActivity) target;
                EditText epgUrlText = (EditText) p1.findCachedView(R.id.editTextEpgUrl);
                // String.valueOf on a null Editable yields the four-character text "null". A
                // missing field therefore passes the empty check and is then rejected by the http
                // prefix check.
                String epgUrl= String.valueOf(epgUrlText != null ? epgUrlText.getText() : null);
                // An empty field gets an inline "required" error, and nothing is saved.
                if (epgUrl.length()==0)
                {
                    EditText editTextEpgUrl = (EditText) p1.findCachedView(R.id.editTextEpgUrl);
                    if (editTextEpgUrl != null){
                        editTextEpgUrl.setError(p1.getString(R.string.required));
                    }
                }
                else if (!StringsKt.startsWith(epgUrl, "http", false))
                {
                    String message = p1.getString(R.string.url_not_valid);
                    CustomToast.makeText(AppActivity.getAppContext(), message,3000, 3).show();
                } else {
                    // The put and the apply both go through the shared AppPrefs editor, so apply
                    // also commits any other edits still pending on it. apply writes to disk
                    // asynchronously.
                    SharedPreferences.Editor editor = AppPrefs.editor;
                    if (editor != null) {
                        editor.putString("epg_url", epgUrl);
                    }
                    SharedPreferences.Editor applyEditor = AppPrefs.editor;
                    if (applyEditor != null) {
                        applyEditor.apply();
                    }
                    String message = p1.getString(R.string.save_successfully);
                    CustomToast.makeText(AppActivity.getAppContext(),message, 2000, 1).show();

                }
                break;
            case 7:
                EditProfileActivity p2 = (EditProfileActivity) target;
                // Each click flips hasChanges. True shows the password as plain text with the
                // ic_eye icon, and false masks it again with ic_eye_hide.
                p2.hasChanges = !p2.hasChanges;
                if (p2.hasChanges) {
                    EditText etP2 = (EditText) p2.findCachedView(R.id.et_p2);
                    if (etP2 != null) {
                        etP2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                    ImageView icEye = (ImageView) p2.findCachedView(R.id.ic_eyes);
                    if (icEye != null) {
                        icEye.setImageDrawable(ContextCompat.getDrawable(p2, R.drawable.ic_eye));
                    }
                } else {
                    ImageView icEyeHide = (ImageView) p2.findCachedView(R.id.ic_eyes);
                    if (icEyeHide != null) {
                        icEyeHide.setImageDrawable(ContextCompat.getDrawable(p2, R.drawable.ic_eye_hide));
                    }
                    EditText etP2Password = (EditText) p2.findCachedView(R.id.et_p2);
                    if (etP2Password != null) {
                        etP2Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }
                break;
            case 8:
                M3uLoginActivity p3 = (M3uLoginActivity) target;
                String url = StringsKt.trim(((EditText) p3.findCachedView(R.id.et_p3)).getText().toString()).toString();
                EditText nameText = (EditText) p3.findCachedView(R.id.et_name);
                String name = StringsKt.trim(String.valueOf(nameText != null ? nameText.getText() : null)).toString();
                // Login runs only when isValidUrl returns true for the trimmed URL.
                if (p3.isValidUrl(url)) {
                    p3.loginWithUrl(url, name);
                }
                break;
            case 9:
                Activity p4 = (MultiUserActivity) target;
                // Starts EnterActivity without finishing this screen, so it stays on the back
                // stack beneath.
                p4.startActivity(new Intent(p4, EnterActivity.class));
                break;
            case 10:
                OtherAppActivity a4 = (OtherAppActivity) target;
                a4.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 11:
                ParentalControlActivity a5 = (ParentalControlActivity) target;
                a5.onBackPressed();
                break;
            case 12:
                PlayerSelectionActivity a6 = (PlayerSelectionActivity) target;
                // Opens the external player list on top of the selection screen, which stays on
                // the back stack.
                a6.startActivity(new Intent(a6, ShowExternalPlayerListActivity.class));
                break;
            case 13:
                RecordingActivity a7 = (RecordingActivity) target;
                a7.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 14:
                ShowExternalPlayerListActivity s = (ShowExternalPlayerListActivity) target;
                s.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 15:
                ShowMovieDetailActivity a8 = (ShowMovieDetailActivity) target;
                // The flag stays true when there is no model or when the trailer string is null or
                // empty. In that case a toast shows and the method returns, so only a non-empty
                // trailer reaches the player screen.
                boolean isYoutubeTrailerValid = true;
                if (a8.streamModel != null) {
                    String youtubeTrailer = a8.streamModel.youtubeTrailer;
                    if (youtubeTrailer != null && youtubeTrailer.length() != 0) {
                        isYoutubeTrailerValid = false;
                    }
                }
                if (isYoutubeTrailerValid) {
                    String message = a8.getString(R.string.no_trailer_error);
                    CustomToast.makeText(AppActivity.getAppContext(), message,3000, 3).show();
                    return;
                }

                Intent youtubeIntent = new Intent(a8, YouTubePlayerActivity.class);
                // The trailer value is passed under the extra key "youtube_trailer". The model was
                // already checked as non-null above.
                youtubeIntent.putExtra("youtube_trailer", a8.streamModel.youtubeTrailer);
                a8.startActivity(youtubeIntent);
                break;
            case 16:
                SpeedTestActivity a9 = (SpeedTestActivity) target;
                Button testButton = (Button) a9.findCachedView(R.id.test_button);
                // Disabling the button first blocks further taps on it while a test is started.
                testButton.setEnabled(false);
                // The SpeedTestThread is created and started only when the activity has none.
                // Later clicks reuse the existing thread.
                if (a9.speedTestThread == null) {
                    a9.speedTestThread = new SpeedTestThread();
                    a9.speedTestThread.start();
                }
                ((LinearLayout) a9.findCachedView(R.id.graph_chart)).setVisibility(View.VISIBLE);
                // "#.##" keeps at most two decimals and drops trailing zeros, so 12.5 prints as
                // "12.5" and 3.0 as "3".
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                try {
                    // The measuring work runs on a new thread through MultiTaskRunnable kind 1.
                    // The catch covers only a failure to create or start that thread, not
                    // exceptions thrown inside it.
                    new Thread(new MultiTaskRunnable(a9, decimalFormat, 1)).start();
                } catch (Exception e) {
                    String message = e.getMessage();
                    CustomToast.makeText(AppActivity.getAppContext(), message,3000, 3).show();
                }
                break;
            case 17:
                StreamFormatActivity a10 = (StreamFormatActivity) target;
                a10.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 18:
                TermsConditionActivity t = (TermsConditionActivity) target;
                t.getOnBackPressedDispatcher().onBackPressed();
                break;
            case 19:
                BaseStreamViewHolder b3 = (BaseStreamViewHolder) target;
                StreamDataModel model = b3.streamModel;
                if (model != null) {
                    // The archive check comes before the stream type. A holder of type
                    // "tv_archive" always opens CatchUpActivity with the stream id, whatever the
                    // model's stream type is.
                    if (Intrinsics.areEqual(b3.type, "tv_archive")) {
                        Intent intent = new Intent(b3.context, CatchUpActivity.class);
                        intent.putExtra("stream_id", model.streamId);
                        b3.context.startActivity(intent);
                        return;
                    }

                    String streamType = model.streamType;

                    // A null stream type, or one other than movie, series, live or radio, makes
                    // the click do nothing.
                    if (streamType != null) {
                        switch (streamType) {
                            case "movie": {
                                // The login type defaults to "xtream code api" when prefs are not
                                // loaded or the stored value is null, and that default leads to
                                // the detail screen.
                                String loginType = "xtream code api";
                                SharedPreferences prefs = AppPrefs.prefs;
                                if (prefs != null) {
                                    String storedLoginType = prefs.getString("login_type", "xtream code api");
                                    if (storedLoginType != null) {
                                        loginType = storedLoginType;
                                    }
                                }
                                // With the m3u login type, a movie plays at once only if the
                                // identity check passes and the account counts as active. If
                                // either check fails, the click ends with no action.
                                if (Intrinsics.areEqual(loginType, "xtream code m3u")) {
                                    if (AppUtilsKt.isAppIdentityValid()) {
                                        // plays only while the account is active (missing preferences count as active)
                                        SharedPreferences activePrefs = AppPrefs.prefs;
                                        if (activePrefs == null || activePrefs.getBoolean("isActive", true)) {
                                            StreamLauncher.playOrCast(b3.context, v, model, b3.getCategoryId(), b3.type);
                                            return;
                                        }
                                    }
                                } else {
                                    Intent intent = new Intent(b3.context, ShowMovieDetailActivity.class);
                                    intent.putExtra("type", b3.type);
                                    intent.putExtra("model", model);
                                    b3.context.startActivity(intent);
                                }
                                return;
                            }
                            case "series": {
                                // Uses the same rule as movies, but the other login types open the
                                // series detail screen instead.
                                String loginType2 = "xtream code api";
                                SharedPreferences prefs = AppPrefs.prefs;
                                if (prefs != null) {
                                    String storedLoginType = prefs.getString("login_type", "xtream code api");
                                    if (storedLoginType != null) {
                                        loginType2 = storedLoginType;
                                    }
                                }
                                if (Intrinsics.areEqual(loginType2, "xtream code m3u")) {
                                    if (AppUtilsKt.isAppIdentityValid()) {
                                        SharedPreferences activePrefs = AppPrefs.prefs;
                                        if (activePrefs == null || activePrefs.getBoolean("isActive", true)) {
                                            StreamLauncher.playOrCast(b3.context, v, model, b3.getCategoryId(), b3.type);
                                            return;
                                        }
                                    }
                                } else {
                                    Intent intent = new Intent(b3.context, ShowSeriesDetailActivity.class);
                                    intent.putExtra("type", b3.type);
                                    intent.putExtra("model", model);
                                    b3.context.startActivity(intent);
                                }
                                return;
                            }
                            case "live":
                            case "radio":
                                // Live and radio items always go straight to playback or casting,
                                // with no login-type or active-account check.
                                StreamLauncher.playOrCast(b3.context, v, model, b3.getCategoryId(), b3.type);
                                break;
                        }
                    }
                }
                break;
            case 20:
                AutoPlayDialog autoPlayDialog = (AutoPlayDialog) target;
                // The dialog is dismissed before onCancel is called, and each step is skipped when
                // its object is null.
                if (autoPlayDialog.getDialog() != null) {
                    autoPlayDialog.getDialog().dismiss();
                }
                if (autoPlayDialog.listener != null) {
                    autoPlayDialog.listener.onCancel();
                }
                break;
            case 21:
                LiveCategoryDialogFragment a11 = (LiveCategoryDialogFragment) target;
                // Steps one category back and wraps around at the start. With 5 categories, index
                // 0 becomes 4 and index 3 becomes 2.
                int currentIndex = a11.pageIndex;

                if(currentIndex == 0){
                    currentIndex = a11.categories.size() - 1;
                } else {
                    currentIndex--;

                    if (currentIndex < 0) {
                        currentIndex = 0;
                    }
                }
                // scrollToSelectedCategory takes no argument, so the new index must be stored
                // before it is called.
                a11.pageIndex = currentIndex;
                a11.scrollToSelectedCategory();
                break;
            case 22:
                PasswordChangeDialog p6 = (PasswordChangeDialog) target;
                EditText oldPasswordText = (EditText) p6.findCachedView(R.id.etOldPassword);
                String oldPassword = String.valueOf(oldPasswordText == null ? null : oldPasswordText.getText());
                EditText newPasswordText = (EditText) p6.findCachedView(R.id.etNewPassword);
                String newPassword = String.valueOf(newPasswordText == null ? null : newPasswordText.getText());
                EditText confirmPasswordText = (EditText) p6.findCachedView(R.id.etConfirmPassword);
                String confirmPassword = String.valueOf(confirmPasswordText == null ? null : confirmPasswordText.getText());
                // The checks stop at the first failure, in this order: old, new and confirm fields
                // empty, then new and confirm not matching. Only one field error shows per click.
                if (TextUtils.isEmpty(oldPassword)) {
                    EditText etOldPassword = (EditText) p6.findCachedView(R.id.etOldPassword);
                    String message = p6.getString(R.string.required);
                    p6.showFieldError(etOldPassword, message);
                } else if (TextUtils.isEmpty(newPassword)) {
                    EditText etNewPassword = (EditText) p6.findCachedView(R.id.etNewPassword);
                    String message = p6.getString(R.string.required);
                    p6.showFieldError(etNewPassword, message);
                } else if (TextUtils.isEmpty(confirmPassword)) {
                    EditText etConfirmPassword = (EditText) p6.findCachedView(R.id.etConfirmPassword);
                    String message = p6.getString(R.string.required);
                    p6.showFieldError(etConfirmPassword, message);
                } else if (!Intrinsics.areEqual(newPassword, confirmPassword)) {
                    EditText etConfirmPassword = (EditText) p6.findCachedView(R.id.etConfirmPassword);
                    String message = p6.getString(R.string.mismatch);
                    p6.showFieldError(etConfirmPassword, message);
                } else {
                    ParentalControlDb parentalControlDb = new ParentalControlDb(p6.getContext());
                    // The stored password is compared before any write. A wrong old password marks
                    // that field and leaves the table untouched.
                    if (!Intrinsics.areEqual(oldPassword, parentalControlDb.getPassword(""))) {
                        EditText etOldPassword = (EditText) p6.findCachedView(R.id.etOldPassword);
                        String message = p6.getString(R.string.invalid_password);
                        p6.showFieldError(etOldPassword, message);
                    } else {
                        // updatedRows starts at -1 and stays there if the update throws, and a
                        // null database sets it to 0. Both lead to the failure toast, and only one
                        // or more updated rows counts as success.
                        int updatedRows = -1;
                        parentalControlDb.setDatabase(parentalControlDb.getWritableDatabase());
                        try {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("password", newPassword);
                            SQLiteDatabase database = parentalControlDb.getDatabase();
                            if (database == null) {
                                updatedRows = 0;
                            } else {
                                // Rows are matched on the userId preference, which defaults to
                                // "-1" when prefs or the stored value are missing.
                                String userId = "-1";
                                SharedPreferences prefs = AppPrefs.prefs;
                                if (prefs != null) {
                                    String storedUserId = prefs.getString("userId", "-1");
                                    if (storedUserId != null) {
                                        userId = storedUserId;
                                    }
                                }
                                updatedRows = database.update("table_parental_controls_password", contentValues, "userid=?", new String[]{userId});
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Closing in finally releases the database even when the update
                            // throws.
                            SQLiteDatabase openDatabase = parentalControlDb.getDatabase();
                            if (openDatabase != null) {
                                openDatabase.close();
                            }
                        }
                        if (updatedRows > 0) {
                            String message = p6.getString(R.string.password_update_success_message);
                            CustomToast.makeText(AppActivity.getAppContext(), message,2000, 1).show();
                        } else {
                            CustomToast.makeText(AppActivity.getAppContext(), "Something went wrong, Please try again",3000, 3).show();
                        }
                    }
                }
                break;
            case 23:
                StreamLivePlayerActivity streamLivePlayerActivity = (StreamLivePlayerActivity) target;
                // Ends the player screen directly with finish, bypassing any back-press callbacks.
                streamLivePlayerActivity.finish();
                break;
            default:
                // Every kind not matched above lands here, so any target other than a MainActivity
                // throws a ClassCastException.
                MainActivity mainActivity = (MainActivity) target;
                AppUtilsKt.openAppSettings(mainActivity);
                break;
        }
    }
}
