/*
 * Routes button clicks from many screens through one listener, so each screen can create an
 * instance instead of declaring its own listener class. Each instance holds a target object and an
 * integer code, and onClick casts the target to the type that code expects before acting on it.
 * Most codes either press back through the target's dispatcher, open another screen, or call one
 * method on the target. Longer branches build a confirmation dialog, gather backup choices and set
 * up the pre-restore wipe, and toggle a search field. The listener keeps no state besides its two
 * final fields, so one instance can serve repeated clicks.
 */
package callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbevel.devplayer.activities.AboutActivity;
import com.velbevel.devplayer.activities.AccountInfoActivity;
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity;
import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.AppUpdateActivity;
import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.CategoryActivity;
import com.velbevel.devplayer.activities.EPGSettingsActivity;
import com.velbevel.devplayer.activities.GeneralSettingActivity;
import com.velbevel.devplayer.activities.M3uLoginActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.OtherAppActivity;
import com.velbevel.devplayer.activities.PlayerSelectionActivity;
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity;
import com.velbevel.devplayer.activities.ShowMovieDetailActivity;
import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.devplayer.activities.ThemeActivity;
import com.velbevel.devplayer.activities.WelcomeActivity;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import com.velbevel.ndplayer.activities.DetailActivity;
import com.velbevel.ndplayer.activities.MainActivity;
import com.player.classicoplu.R;

import app.database.ExternalPlayerRepo;
import app.database.MultiUserDatabase;
import app.database.ParentalControlDb;
import app.database.RecentWatchDatabase;
import app.database.StreamDbHelper;
import app.epg.LiveCategoryDialogFragment;
import app.folder.FolderListFragment;
import app.velbetor.VelbeTorViewModel;
/* Names with no class in the tree: ResourceHelper, RegexUtils, DialogActionClickListener and PermissionUtils are mended
   to ContextCompat, StringsKt, app.ui.ActionClickListener and DateUtilsKt below; FileFilterRegistry serves only the
   commented-out default branch.
import filters.FileFilterRegistry;
import resources.ResourceHelper;
import text.RegexUtils;
import ui.DialogActionClickListener;
import util.PermissionUtils;
*/
import app.ui.UserListAdapter;
import app.util.AppUtilsKt;
import app.util.ButtonFocusListener;
import app.util.CustomToast;
import app.util.DialogDismissClickListener;
import app.util.DateUtilsKt;
import kotlin.text.StringsKt;

import com.github.angads25.filepicker.view.FilePickerDialog;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Chooses the switch branch in onClick; it must be one of 0 to 21, because any other value
     * falls through the switch and the click does nothing.
     */
    public final int actionId;
    /**
     * The object the chosen branch acts on; its runtime type must match the cast in that branch,
     * or the click throws ClassCastException.
     */
    public final Object target;

    /**
     * Neither argument is checked here, so a mismatched pairing of target and code only fails
     * later, when the view is clicked.
     */
    public ActionClickListener(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    // actionId selects which screen's click behaviour runs for the captured target.
    @Override
    public final void onClick(View view) {
        // The switch has no default branch, so unknown codes are ignored silently rather than
        // reported.
        switch (actionId) {
            case 0:
                AboutActivity aboutActivity = (AboutActivity) target;
                try {
                    // Everything that builds and shows the dialog is inside this try, so a failed
                    // lookup or inflation is printed and the click is simply lost instead of
                    // crashing the screen.
                    Dialog exitDialog = new Dialog(aboutActivity);
                    Window window = exitDialog.getWindow();
                    // The attributes object is read before the content is set, so the
                    // bottom-to-top animation style is already in place when the dialog is shown.
                    WindowManager.LayoutParams layoutParams = window == null ? null : window.getAttributes();
                    if (layoutParams != null) {
                        layoutParams.windowAnimations = R.style.DialogAnimationBottomToTop;
                    }
                    // Android requires the title feature to be requested before content is added;
                    // swapping these two calls would throw an AndroidRuntimeException, which the
                    // catch would swallow.
                    exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    exitDialog.setContentView(R.layout.donation_thank_you_dialog);
                    // If the dialog has no window, the views are never bound and nothing is shown,
                    // without any error.
                    if (exitDialog.getWindow() != null) {
                        Button btnYes = exitDialog.findViewById(R.id.btn_positive);
                        Button btnNo = exitDialog.findViewById(R.id.btn_negative);
                        ImageView imgIcon = exitDialog.findViewById(R.id.iv_icon);
                        TextView txtMessage = exitDialog.findViewById(R.id.tv_title);
                        TextView descriptionText = exitDialog.findViewById(R.id.tv_description);
                        txtMessage.setText("Skype");
                        // The text is converted from HTML so the bold tags around the address
                        // render as styled text rather than literal markup.
                        descriptionText.setText(AppUtilsKt.htmlToSpanned("Please search <b><strong>help@contact.example</b></strong> email on skype and try to find out the app logo for identity."));
                        imgIcon.setImageDrawable(ContextCompat.getDrawable(aboutActivity, R.drawable.ic_click_option));
                        btnYes.setText("Copy Email");
                        // The positive button is handed to a different class,
                        // app.ui.ActionClickListener, together with the dialog and code 6, so its
                        // behaviour is defined there and not by case 6 of this switch.
                        btnYes.setOnClickListener(new app.ui.ActionClickListener(aboutActivity, exitDialog, 6));
                        btnNo.setOnClickListener(new DialogDismissClickListener(exitDialog, 2));
                        // Both buttons get the same focus listener with the activity as context,
                        // giving them matching focus feedback for remote or keyboard navigation.
                        btnYes.setOnFocusChangeListener(new ButtonFocusListener(btnYes, aboutActivity, null, null));
                        btnNo.setOnFocusChangeListener(new ButtonFocusListener(btnNo, aboutActivity, null, null));
                        Window window2 = exitDialog.getWindow();
                        if (window2 != null) {
                            // A transparent window background lets the layout's own shape show
                            // instead of the default dialog frame.
                            window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        exitDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 1:
                AccountInfoActivity accountInfoActivity = (AccountInfoActivity) target;
                // Going through the back-pressed dispatcher runs any registered back callbacks of
                // the activity, instead of finishing the activity directly; cases 3, 6, 7, 13, 14
                // and 19 work the same way.
                accountInfoActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 2:
                AddedExternalPlayerActivity addedExternalPlayerActivity = (AddedExternalPlayerActivity) target;
                // The activity itself opens the player list; this branch only forwards the click.
                addedExternalPlayerActivity.openPlayerList();
                return;
            case 3:
                AppUpdateActivity appUpdateActivity = (AppUpdateActivity) target;
                appUpdateActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 4:
                BackUpActivity backUpActivity = (BackUpActivity) this.target;
                // Nothing happens on this click unless the storage check returns true.
                if (DateUtilsKt.checkStoragePermissions(backUpActivity)) {
                    // Each checkbox state is copied into a field of the activity under the names
                    // shown; a checkbox that cannot be found counts as checked, so a layout
                    // without it defaults to including that item.
                    CheckBox checkboxFavorite = (CheckBox) backUpActivity.findCachedView(R.id.checkboxFavorite);
                    backUpActivity.backupEnabled = checkboxFavorite == null ? true : checkboxFavorite.isChecked();
                    CheckBox checkboxPlaylist = (CheckBox) backUpActivity.findCachedView(R.id.checkboxPlaylist);
                    backUpActivity.restoreEnabled = checkboxPlaylist == null ? true : checkboxPlaylist.isChecked();
                    CheckBox checkboxRecentWatch = (CheckBox) backUpActivity.findCachedView(R.id.checkboxRecentWatch);
                    backUpActivity.permissionGranted = checkboxRecentWatch == null ? true : checkboxRecentWatch.isChecked();
                    CheckBox checkboxExternalPlayer = (CheckBox) backUpActivity.findCachedView(R.id.checkboxExternalPlayer);
                    backUpActivity.promptShown = checkboxExternalPlayer == null ? true : checkboxExternalPlayer.isChecked();
                    CheckBox checkboxParentalControl = (CheckBox) backUpActivity.findCachedView(R.id.checkboxParentalControl);
                    backUpActivity.storageReady = checkboxParentalControl == null ? true : checkboxParentalControl.isChecked();
                    CheckBox checkboxSettings = (CheckBox) backUpActivity.findCachedView(R.id.checkboxSettings);
                    backUpActivity.resultDelivered = checkboxSettings == null ? true : checkboxSettings.isChecked();

                    // In backup mode the selections are handed straight to processSelectedUri with
                    // no wipe step assigned here.
                    if (backUpActivity.isBackup) {
                        backUpActivity.processSelectedUri(null);
                    } else if (backUpActivity.filePath.length() == 0) {
                        String alertFileNotFound = backUpActivity.getString(R.string.please_select_file);
                        CustomToast.makeText(AppActivity.getAppContext(), alertFileNotFound, 3000, 3).show();
                    } else if (Build.VERSION.SDK_INT >= 30) {
                        BackUpActivity restoreCallback = backUpActivity;
                        // Existing data and tables are cleared once the chosen file has been read
                        // as a backup (BackupRestoreTask), so the restore writes into empty stores
                        // and a file that is no backup leaves the data as it was.
                        backUpActivity.clearBeforeRestore = () -> {
                            // The wipe runs in a fixed order: app data, stream tables, multi-user
                            // table, external player table, a second data reset, recent-watch
                            // tables, then parental control.
                            AppUtilsKt.clearAllData();
                            new StreamDbHelper(restoreCallback).dropAllTables();
                            new MultiUserDatabase(restoreCallback).resetTable();
                            // Drop and recreate the external player table before restoring.
                            ExternalPlayerRepo externalPlayerRepo = new ExternalPlayerRepo(restoreCallback);
                            // The repo's database is opened for writing only when it has not been
                            // opened yet, and the same handle is reused below.
                            if (externalPlayerRepo.database == null) {
                                externalPlayerRepo.database = externalPlayerRepo.getWritableDatabase();
                            }
                            try {
                                SQLiteDatabase db = externalPlayerRepo.database;
                                if (db != null) {
                                    // Dropping the table by its stored name and then calling
                                    // onCreate on the same handle leaves an empty table with the
                                    // current schema rather than no table at all.
                                    db.execSQL("DROP TABLE IF EXISTS " + externalPlayerRepo.tableName);
                                    externalPlayerRepo.onCreate(db);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The handle is closed in finally, so it is released whether or
                                // not the drop or recreate threw.
                                SQLiteDatabase db = externalPlayerRepo.database;
                                if (db != null) {
                                    db.close();
                                }
                            }
                            AppUtilsKt.resetAllData();
                            new RecentWatchDatabase(restoreCallback).dropTables();
                            new ParentalControlDb(restoreCallback).recreate();
                        };
                        backUpActivity.processSelectedUri(null);
                    } else {
                        // Below API 30 the chosen path is checked on disk first; a path that no
                        // longer exists gets the same toast as an empty selection.
                        File sqliteFile = new File(backUpActivity.filePath);
                        if (!sqliteFile.exists()) {
                            String alertFileNotFound = backUpActivity.getString(R.string.please_select_file);
                            CustomToast.makeText(AppActivity.getAppContext(), alertFileNotFound, 3000, 3).show();
                        } else {
                            BackUpActivity restoreCallback2 = backUpActivity;
                            // This wipe step is the same sequence as in the API 30 branch; changes
                            // to one should be mirrored in the other.
                            backUpActivity.clearBeforeRestore = () -> {
                                AppUtilsKt.clearAllData();
                                new StreamDbHelper(restoreCallback2).dropAllTables();
                                new MultiUserDatabase(restoreCallback2).resetTable();
                                // Drop and recreate the external player table before restoring.
                                ExternalPlayerRepo externalPlayerRepo = new ExternalPlayerRepo(restoreCallback2);
                                if (externalPlayerRepo.database == null) {
                                    externalPlayerRepo.database = externalPlayerRepo.getWritableDatabase();
                                }
                                try {
                                    SQLiteDatabase db = externalPlayerRepo.database;
                                    if (db != null) {
                                        db.execSQL("DROP TABLE IF EXISTS " + externalPlayerRepo.tableName);
                                        externalPlayerRepo.onCreate(db);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    SQLiteDatabase db = externalPlayerRepo.database;
                                    if (db != null) {
                                        db.close();
                                    }
                                }
                                AppUtilsKt.resetAllData();
                                new RecentWatchDatabase(restoreCallback2).dropTables();
                                new ParentalControlDb(restoreCallback2).recreate();
                            };
                            backUpActivity.processSelectedUri(null);
                        }
                    }
                }
                return;
            case 5:
                CategoryActivity categoryActivity = (CategoryActivity) target;
                // searchVisible is a toggle: a click while the field is shown hides it and resets
                // the filter, and a click while it is hidden opens it.
                if (categoryActivity.searchVisible) {
                    categoryActivity.searchVisible = false;
                    // The keyboard is hidden using the clicked view, before the field is removed
                    // from the layout.
                    AppUtilsKt.hideKeyboard(categoryActivity, view);
                    EditText editText = (EditText) categoryActivity.findCachedView(R.id.et_searchText);
                    if (editText != null) {
                        editText.setVisibility(View.GONE);
                    }
                    // Passing an empty string clears the filter, so the full category list comes
                    // back when search closes.
                    categoryActivity.applySearch("");
                    ImageView searchView = (ImageView) categoryActivity.findCachedView(R.id.ivSearch);
                    if (searchView != null) {
                        // Focus goes back to the search icon, so remote or keyboard navigation is
                        // not left on a view that is now gone.
                        searchView.requestFocus();
                        searchView.requestFocusFromTouch();
                        searchView.setImageDrawable(ContextCompat.getDrawable(categoryActivity, R.drawable.ic_search));
                    }
                } else {
                    categoryActivity.searchVisible = true;
                    ImageView searchView2 = (ImageView) categoryActivity.findCachedView(R.id.ivSearch);
                    if (searchView2 != null) {
                        searchView2.setImageDrawable(ContextCompat.getDrawable(categoryActivity, R.drawable.ic_cancel));
                        // Pressing down from the icon moves focus into the text field while search
                        // is open.
                        searchView2.setNextFocusDownId(R.id.et_searchText);
                    }
                    EditText editText2 = (EditText) categoryActivity.findCachedView(R.id.et_searchText);
                    if (editText2 != null) {
                        // The field is emptied each time it opens, so text from an earlier search
                        // does not come back.
                        editText2.setText("");
                        editText2.setVisibility(View.VISIBLE);
                        editText2.setFocusable(true);
                        editText2.requestFocus();
                        editText2.requestFocusFromTouch();
                    }
                }
                return;
            case 6:
                EPGSettingsActivity epgSettingActivity = (EPGSettingsActivity) target;
                epgSettingActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 7:
                GeneralSettingActivity generalSettingActivity = (GeneralSettingActivity) target;
                generalSettingActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 8:
                M3uLoginActivity m3uLoginActivity = (M3uLoginActivity) target;
                // The URL view's result is used without a null check, so this layout must contain
                // that field; surrounding whitespace is trimmed before validation.
                String url = StringsKt.trim(((EditText) m3uLoginActivity.findCachedView(R.id.et_p3)).getText().toString()).toString();
                EditText editText3 = (EditText) m3uLoginActivity.findCachedView(R.id.et_name);
                // A missing name view yields the text "null", because String.valueOf turns a null
                // reference into that four-letter string, which is then trimmed and passed on as
                // the name.
                String msg = StringsKt.trim(String.valueOf(editText3 == null ? null : editText3.getText())).toString();
                // Login only starts once validateUrl accepts the trimmed URL; any message on
                // rejection comes from that method.
                if (m3uLoginActivity.validateUrl(url)) {
                    m3uLoginActivity.loginWithUrl(url, msg);
                }
                return;
            case 9:
                MultiUserActivity multiUserActivity = (MultiUserActivity) target;
                Intent intentRestore = new Intent(multiUserActivity, BackUpActivity.class);
                intentRestore.setAction("restore");
                // Launching through the activity's launcher delivers the backup screen's result
                // back to MultiUserActivity; the action string "restore" tells BackUpActivity
                // which mode to open in.
                multiUserActivity.backupLauncher.launch(intentRestore, null);
                return;
            case 10:
                OtherAppActivity otherAppActivity = (OtherAppActivity) target;
                String _mUrlNdPlayer = "https://play.google.com/store/apps/details?id=com.example.videoapp";
                try {
                    // If no installed app can handle the view intent, startActivity throws, and
                    // the catch shows a not-supported toast instead of crashing.
                    otherAppActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(_mUrlNdPlayer)));
                } catch (Exception e2) {
                    e2.printStackTrace();
                    String string = otherAppActivity.getString(R.string.device_not_supported);
                    CustomToast.makeText(AppActivity.getAppContext(), string, 3000, 3).show();
                }
                return;
            case 11:
                PlayerSelectionActivity playerSelectionActivity = (PlayerSelectionActivity) target;
                // Opens the external player list as a plain new screen; no result is expected
                // back.
                playerSelectionActivity.startActivity(new Intent(playerSelectionActivity, ShowExternalPlayerListActivity.class));
                return;
            case 12:
                ShowMovieDetailActivity showMovieDetailActivity = (ShowMovieDetailActivity) target;
                VelbeTorViewModel viewModel = showMovieDetailActivity.viewModel;
                if (viewModel != null) {
                    // The current favourite flag and stream are passed with the type "series";
                    // when the view model is not yet set the click does nothing.
                    viewModel.toggleFavourite(showMovieDetailActivity.isFavourite, showMovieDetailActivity.streamModel, "series");
                }
                return;
            case 13:
                SpeedTestActivity speedTestActivity = (SpeedTestActivity) target;
                speedTestActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 14:
                ThemeActivity themeActivity = (ThemeActivity) target;
                themeActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 15:
                WelcomeActivity welcomeActivity = (WelcomeActivity) target;
                welcomeActivity.startActivity(new Intent(welcomeActivity, M3uLoginActivity.class));
                return;
            case 16:
                UserListAdapter.ViewHolder holder = (UserListAdapter.ViewHolder) target;
                // Forwards the click to the row's inner layout, so clicking this view runs the
                // same handler as clicking the row itself.
                holder.getInnerLayout().performClick();
                return;
            case 17:
                LiveCategoryDialogFragment categoryDialogFragment = (LiveCategoryDialogFragment) target;
                // pageIndex steps up by one and returns to 0 only when it equals the category
                // count; with 3 categories it runs 0, 1, 2, 3, then 0 again.
                if (categoryDialogFragment.pageIndex == categoryDialogFragment.categories.size()) {
                    categoryDialogFragment.pageIndex = 0;
                } else {
                    int currentIndex = categoryDialogFragment.pageIndex;
                    categoryDialogFragment.pageIndex = currentIndex + 1;
                }
                // Scrolling runs after every change, including the wrap to 0, so the list always
                // follows the new index.
                categoryDialogFragment.scrollToSelectedCategory();
                return;
            case 18:
                StreamLivePlayerActivity streamLivePlayerActivity = (StreamLivePlayerActivity) target;
                // Only the first click switches into category mode and re-lays out the screen;
                // later clicks while already in that mode do nothing.
                if (!streamLivePlayerActivity.isLiveCategoryMode) {
                    streamLivePlayerActivity.isLiveCategoryMode = true;
                    streamLivePlayerActivity.applyLayoutForMode();
                }
                return;
            case 19:
                DetailActivity detailActivity = (DetailActivity) target;
                detailActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 20:
                MainActivity mainActivity = (MainActivity) target;
                // The permission request, and whatever follows its result, is left to the
                // activity.
                mainActivity.requestStoragePermission();
                return;
            case 21:
                FolderListFragment folderListFragment = (FolderListFragment) target;
                // Only hides the folder list's search bar; any filter reset is up to the fragment.
                folderListFragment.hideSearchBar();
                return;
            /* FilePickerDialog's own select-button body (filepicker 1.1.1 keeps callbacks private and applies the
               selection itself through setDialogSelectionListener), so it cannot compile.
            default:
                FilePickerDialog filePickerDialog = (FilePickerDialog) target;
                Set<String> selectedDialogId = FileFilterRegistry.FileFilterMap.keySet();
                // The key set is copied into an array so the first selected path can be read by
                // position; with an empty key set the array has length 0 and paths[0] throws
                // ArrayIndexOutOfBoundsException.
                String[] paths = new String[selectedDialogId.size()];
                Iterator<String> it = selectedDialogId.iterator();
                int index = 0;
                while (it.hasNext()) {
                    paths[index] = it.next();
                    index++;
                }
                ListDispatchObserver listDispatchObserver = filePickerDialog.callbacks;
                if (listDispatchObserver != null) {
                    // The picker's callbacks are assumed to have been created with a
                    // BackUpActivity target; any other target type fails this cast.
                    BackUpActivity targetActivity = (BackUpActivity) listDispatchObserver.target;
                    String filePath = paths[0];
                    TextView tvPath = (TextView) targetActivity.findCachedView(R.id.tvPath);
                    if (tvPath != null) {
                        // An empty or null selection leaves the stored filePath untouched and only
                        // clears the label, so a previously chosen file stays selected for
                        // restore.
                        boolean isEmpty = filePath == null || filePath.length() == 0;
                        if (!isEmpty) {
                            targetActivity.filePath = filePath;
                        } else {
                            filePath = "";
                        }
                        tvPath.setText(filePath);
                    }
                }
                // The dialog is dismissed whether or not a path was applied, including when
                // callbacks is null.
                filePickerDialog.dismiss();
                return;
            */
        }
    }
}
