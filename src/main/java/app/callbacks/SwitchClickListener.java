/*
 * Turns a click into one of many screen actions, picked by an integer kind given at construction.
 * The stored target is cast to the type that kind expects, so each listener must be built with a
 * matching target and kind, or the cast fails with a ClassCastException when the view is clicked.
 * Most kinds either go back through the back-press dispatcher or start another activity. Kind 0
 * reads the saved user from the multi-user database and sends a new authentication request. Other
 * kinds open dialogs, filter or sort streams, or step through categories.
 */
package app.callbacks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.devplayer.activities.AccountInfoActivity;
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity;
import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.AppUpdateActivity;
import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.CatchUpActivity;
import com.velbevel.devplayer.activities.CategoryActivity;
import com.velbevel.devplayer.activities.CustomizationSettingActivity;
import com.velbevel.devplayer.activities.EPGSettingsActivity;
import com.velbevel.devplayer.activities.EnterActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.NewSettingsActivity;
import com.velbevel.devplayer.activities.OtherAppActivity;
import com.velbevel.devplayer.activities.PlayerSelectionActivity;
import com.velbevel.devplayer.activities.SeriesEpisodeActivity;
import com.velbevel.devplayer.activities.ShowMovieDetailActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.activities.TimeFormatActivity;
import com.velbevel.devplayer.activities.WelcomeActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.MultiUserDBModel;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.devplayer.models.UserAuthModelClass;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import com.velbevel.ndplayer.activities.MainActivity;
import com.player.classicoplu.R;

import app.database.AppPrefs;
import app.database.MultiUserDatabase;
import app.epg.AutoPlayDialog;
import app.epg.ReloadListener;
import app.epg.StreamFragment;
/* app.res.ResourceHelper = ContextCompat (imported above).
import app.res.ResourceHelper;
*/
import app.shared.SelectionState;
import app.ui.SeasonCategoryAdapter;
import app.ui.UserListAdapter;
import app.util.ApiClient;
import app.util.AppUtilsKt;
import app.util.CustomToast;
import app.util.DialogHelper;
import app.util.PlayerApi;
import app.util.ServerLoginCallback;
import app.util.StreamLauncher;
import kotlin.jvm.internal.Intrinsics;
import callbacks.ActionClickListener;
import retrofit2.Call;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One listener class serves many screens: the kind picks the branch, and the target is cast inside
 * that branch. A target that does not match its kind fails only at click time, not at
 * construction.
 */
public final class SwitchClickListener implements View.OnClickListener {
    /**
     * Values 0 to 21 select the named cases. Any other value, negative ones included, falls
     * through to the default branch, which expects a MainActivity.
     */
    private final int kind;
    /**
     * The target is held as a plain Object and cast per case. A null target fails the Kotlin
     * checkNotNullParameter call right after the cast, which throws NullPointerException.
     */
    private final Object target;

    public SwitchClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        // Each case ends with return, so no case falls through into the next.
        switch (kind) {
            case 0:
                AccountInfoActivity accountInfo = (AccountInfoActivity) target;
                final int userId12 = AccountInfoActivity.DEFAULT_INT;
                Intrinsics.checkNotNullParameter(accountInfo, "this$0");
                // "-1" is the fallback user id, used when the preference store is missing or holds
                // no "userId" entry.
                final String id = "-1";
                MultiUserDatabase d = new MultiUserDatabase(accountInfo);
                SharedPreferences userPrefs = AppPrefs.prefs;
                String userId = id;
                // AppPrefs.prefs can be null. In that case the fallback id is used and no
                // preference is read.
                if (userPrefs != null) {
                    final String storedId = userPrefs.getString("userId", id);
                    if (storedId != null) {
                        userId = storedId;
                    }
                }
                // The transaction opened here pairs with the endTransaction in the finally block.
                // It is only begun when a database was returned.
                SQLiteDatabase readableDatabase = d.getReadableDatabase();
                if (readableDatabase != null) {
                    readableDatabase.beginTransaction();
                }
                // the user id is bound as a query argument
                String query = "SELECT *FROM multi_users WHERE userid=?";
                Log.i("query", Intrinsics.stringPlus("MultiUser ", query));
                MultiUserDBModel user = null;
                Cursor cursor = null;
                try {
                    if (readableDatabase != null) {
                        // The id is passed as a bound argument rather than joined into the SQL
                        // text.
                        cursor = readableDatabase.rawQuery(query, new String[]{userId});
                    }
                    // Only the first matching row is mapped. If no row has this id, user stays
                    // null and the click ends without doing anything.
                    if (cursor != null && cursor.moveToFirst()) {
                        user = d.cursorToModel(cursor);
                    }
                    if (readableDatabase != null) {
                        // This is reached only when the query and mapping did not throw. Without
                        // it, endTransaction would roll the transaction back.
                        readableDatabase.setTransactionSuccessful();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("MultiUserDatabase", Intrinsics.stringPlus("getuser()->", e));
                } finally {
                    // The cursor is closed before the database, and both close whether the lookup
                    // succeeded or failed.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (readableDatabase != null) {
                        readableDatabase.endTransaction();
                        readableDatabase.close();
                    }
                }
                boolean valid = false;
                // All three stored fields must be non-empty. For example, P1 "a", P2 "" and P3 "x"
                // give valid false, and no request is sent.
                if (user != null && user.getP1().length() > 0 && user.getP2().length() > 0 && user.getP3().length() > 0) {
                    valid = true;
                }
                if (valid) {
                    // The progress bar is made visible before the request is queued. It is looked
                    // up through the activity's cached view lookup and may be absent.
                    final ProgressBar progressBar = (ProgressBar) accountInfo.findCachedView(R.id.progressBar);
                    if (progressBar != null) progressBar.setVisibility(View.VISIBLE);

                    // P1 is used as the username, P2 as the password and P3 as the server URL for
                    // the API client.
                    final String username = user.getP1();
                    final String password = user.getP2();
                    final String serverUrl = user.getP3();
                    final AccountInfoRefreshCallback callback = new AccountInfoRefreshCallback(accountInfo);
                    try {
                        // The API client is built for the stored server URL. If it or the call
                        // comes back null, nothing is queued.
                        final PlayerApi api = ApiClient.getPlayerApi(serverUrl);
                        Call<UserAuthModelClass> call = api != null ? api.authenticate(username, password) : null;
                        if (call != null) {
                            // enqueue runs the request asynchronously. The response goes to a
                            // ServerLoginCallback that holds the URL, the credentials and the
                            // refresh callback.
                            call.enqueue(new ServerLoginCallback(serverUrl, callback,
                                    accountInfo, username, password));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError("Something went wrong, Please try again");
                    }
                }

                return;
            case 1:
                AddedExternalPlayerActivity addedExternalPlayer = (AddedExternalPlayerActivity) target;
                final int userId10 = AddedExternalPlayerActivity.DEFAULT_INT;
                Intrinsics.checkNotNullParameter(addedExternalPlayer, "this$0");
                // The player list is opened entirely by the activity itself.
                addedExternalPlayer.openPlayerList();
                return;
            case 2:
                final AppUpdateActivity appUpdate = (AppUpdateActivity) target;
                final int userId9 = AppUpdateActivity.DEFAULT_INT;
                Intrinsics.checkNotNullParameter(appUpdate, "this$0");

                // The same button does two jobs. When an update is already known it opens the
                // store page; otherwise it runs a fresh check.
                if (appUpdate.updateAvailable) {
                    AppUtilsKt.openPlayStore(appUpdate);

                } else {
                    appUpdate.checkForUpdate();
                }
                return;
            case 3:
                final BackUpActivity backUp = (BackUpActivity) target;
                final int userId8 = BackUpActivity.DEFAULT_REQUEST_CODE;
                Intrinsics.checkNotNullParameter(backUp, "this$0");
                // Going through the OnBackPressedDispatcher lets any registered back callbacks run
                // before the default finish. Cases 3, 6, 7, 9, 11 and 15 all use this.
                backUp.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 4:
                final CatchUpActivity catchUp = (CatchUpActivity) target;
                final int userId7 = CatchUpActivity.DEFAULT_REQUEST_CODE;
                Intrinsics.checkNotNullParameter(catchUp, "this$0");
                // value stays true when the category list is null or empty, so the dialog is built
                // only when there is at least one category.
                boolean value = true;

                Collection<?> arrayList = catchUp.categoryNames;
                if (arrayList != null && !arrayList.isEmpty()) {
                    value = false;
                }
                if (!value) {
                    final Dialog dialog = new Dialog(catchUp);

                    // Android requires window features to be requested before setContentView, so
                    // this order must be kept.
                    dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.show_category_dialog);

                    // If the dialog has no window, the whole setup is skipped and nothing is
                    // shown.
                    if (dialog.getWindow() != null) {

                        ImageView ivCancel = dialog.findViewById(R.id.ivCancel);
                        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
                        if (recyclerView != null) {
                            recyclerView.setLayoutManager(new LinearLayoutManager(catchUp, RecyclerView.VERTICAL, false));
                        }

                        if (recyclerView != null) {
                            // The adapter receives the names, the current selection and a
                            // ChoiceDialogCallback that holds this dialog.
                            recyclerView.setAdapter(new SeasonCategoryAdapter(catchUp.categoryNames, catchUp, catchUp.selectedCategory, new ChoiceDialogCallback(catchUp, dialog)));
                        }

                        // The cancel icon is given a DialogDismissListener of kind 0 for this
                        // dialog.
                        ivCancel.setOnClickListener(new DialogDismissListener(dialog, 0));

                        Window window = dialog.getWindow();
                        if (window != null) {
                            // -1 is MATCH_PARENT for both width and height, so the dialog fills
                            // the screen.
                            window.setLayout(-1, -1);
                        }
                        Window window2 = dialog.getWindow();
                        if (window2 != null) {
                            // The full-screen window gets the overlay color as its background
                            // instead of the default dialog frame.
                            window2.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(catchUp, R.color.colorOverlay)));
                        }
                        dialog.show();
                    }
                }


                return;
            case 5:
                final CategoryActivity categoryActivity = (CategoryActivity) target;
                final int userId6 = CategoryActivity.DEFAULT_REQUEST_CODE;
                Intrinsics.checkNotNullParameter(categoryActivity, "this$0");
                EditText et_searchText = (EditText) categoryActivity.findCachedView(R.id.et_searchText);
                if (et_searchText != null) {
                    // The click does not search by itself. It attaches a text watcher and a
                    // search-icon listener to the activity's views.
                    et_searchText.addTextChangedListener(new CategorySearchWatcher(categoryActivity));
                }
                ImageView ivSearch = (ImageView) categoryActivity.findCachedView(R.id.ivSearch);
                if (ivSearch != null) {
                    // The search icon is wired to an ActionClickListener of kind 5 on the same
                    // activity.
                    ivSearch.setOnClickListener(new ActionClickListener(categoryActivity, 5));
                }
                return;
            case 6:
                final CustomizationSettingActivity customizationSetting = (CustomizationSettingActivity) target;
                final int id2 = CustomizationSettingActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(customizationSetting, "this$0");
                customizationSetting.getOnBackPressedDispatcher().onBackPressed();

                return;
            case 7:
                final EPGSettingsActivity epgSettings = (EPGSettingsActivity) target;
                final int userId5 = EPGSettingsActivity.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(epgSettings, "this$0");
                epgSettings.getOnBackPressedDispatcher().onBackPressed();

                return;
            case 8:
                MultiUserActivity multiUser = (MultiUserActivity) target;
                int userId4 = MultiUserActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(multiUser, "this$0");
                // The current screen is not finished, so back returns to it.
                Intent myIntent = new Intent(multiUser, EnterActivity.class);
                multiUser.startActivity(myIntent);
                return;
            case 9:
                NewSettingsActivity newSettings = (NewSettingsActivity) target;
                int id3 = NewSettingsActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(newSettings, "this$0");
                newSettings.getOnBackPressedDispatcher().onBackPressed();



                return;
            case 10:
                /**
                 * open other app
                 */
                OtherAppActivity otherApp = (OtherAppActivity) target;
                int otherAppDefault = OtherAppActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(otherApp, "this$0");
                try {
                    // ACTION_VIEW is used on a fixed store page. If no installed app can handle
                    // it, startActivity throws and the catch below shows a toast instead.
                    otherApp.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(Intrinsics.stringPlus("https://play.google.com/store/apps/details?id=", "com.example.otherapp"))));
                } catch (Exception e5) {
                    e5.printStackTrace();
                    String string = otherApp.getString(R.string.device_not_supported);
                    // The toast uses the application context with the arguments 3000 and 3.
                    CustomToast.makeText(AppActivity.getAppContext(), string, 3000, 3).show();
                }
                return;
            case 11:
                final PlayerSelectionActivity playerSelection = (PlayerSelectionActivity) target;
                final int userId3 = PlayerSelectionActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(playerSelection, "this$0");
                playerSelection.getOnBackPressedDispatcher().onBackPressed();

                return;
            case 12:
                SeriesEpisodeActivity seriesEpisode = (SeriesEpisodeActivity) target;
                int seriesDefault = SeriesEpisodeActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(seriesEpisode, "this$0");
                // value2 is false only when the season list is non-null and non-empty.
                boolean value2 = true;

                Collection<?> arrayList4 = seriesEpisode.seasonList;
                if (arrayList4 != null && !arrayList4.isEmpty()) {
                    value2 = false;
                }
                // The season picker is offered only when there is more than one season. For
                // example, a list of size 1 shows no dialog.
                if (!value2 && seriesEpisode.seasonList.size() > 1) {

                    // The activity is passed as both the first and the last argument, next to its
                    // season list and current season.
                    DialogHelper.showSeasonDialog(seriesEpisode, seriesEpisode.seasonList, seriesEpisode.currentSeason, seriesEpisode);
                }

                return;
            case 13:
                ShowMovieDetailActivity movieDetail = (ShowMovieDetailActivity) target;
                int movieDefault = ShowMovieDetailActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(movieDetail, "this$0");
                // With no stream model loaded, the click does nothing.
                StreamDataModel streamDataModel = movieDetail.streamModel;
                if (streamDataModel != null) {
                    boolean isRtl = AppUtilsKt.isAppIdentityValid();

                    // Playback starts only when the app identity check passes and "isActive" is
                    // true. A missing preference store counts as active.
                    if (isRtl) {
                        SharedPreferences prefs = AppPrefs.prefs;
                        boolean isActive = prefs != null ? prefs.getBoolean("isActive", true) : true;
                        if (isActive) {
                            // The clicked view is checked for null before being passed on as the
                            // anchor for playback.
                            Intrinsics.checkNotNullExpressionValue(it, "view");
                            // The launcher receives the view, the model, and the activity's
                            // category id and type.
                            StreamLauncher.playOrCast(movieDetail, it, streamDataModel, movieDetail.categoryId, movieDetail.type);
                        }
                    }

                }
                return;
            case 14:
                StreamActivity streamActivity = (StreamActivity) target;
                int userId2 = StreamActivity.DEFAULT_VIEW_TYPE;
                Intrinsics.checkNotNullParameter(streamActivity, "this$0");
                // The sort dialog is given a StreamRetryCallback that holds this activity.
                DialogHelper.showSortDialog(streamActivity, streamActivity.streamType, new StreamRetryCallback(streamActivity));
                return;
            case 15:
                TimeFormatActivity timeFormat = (TimeFormatActivity) target;
                int userId11 = TimeFormatActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(timeFormat, "this$0");
                timeFormat.getOnBackPressedDispatcher().onBackPressed();

                return;
            case 16:
                WelcomeActivity welcome = (WelcomeActivity) target;
                int id4 = WelcomeActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(welcome, "this$0");
                // MainActivity is started on top, and this screen is left running.
                Intent intent = new Intent(welcome, MainActivity.class);
                welcome.startActivity(intent);
                return;
            case 17:
                UserListAdapter.ViewHolder holder = (UserListAdapter.ViewHolder) target;
                Intrinsics.checkNotNullParameter(holder, "$holder");
                // A click on the row is forwarded to the row's next icon, so both run the same
                // handler.
                holder.getNextIcon().performClick();
                return;
            case 18:
                AutoPlayDialog autoPlayDialog = (AutoPlayDialog) target;
                int autoPlayDefault = AutoPlayDialog.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(autoPlayDialog, "this$0");
                // The listener, if any, is told to play next before the dialog is dismissed. Both
                // steps are null-safe.
                AutoPlayDialog.AutoPlayListener autoPlayListener = autoPlayDialog.listener;
                if (autoPlayListener != null) {
                    autoPlayListener.onPlayNext();
                }
                Dialog dialog2 = autoPlayDialog.getDialog();
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                return;
            case 19:
                StreamFragment streamFragment = (StreamFragment) target;
                int userId13 = StreamFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(streamFragment, "this$0");
                // getContext returns null when the fragment is not attached. In that case no
                // dialog opens.
                Context m = streamFragment.getContext();
                if (m != null) {
                    // The sort dialog is given a ReloadListener that holds this fragment.
                    DialogHelper.showSortDialog(m, streamFragment.getStreamType(), new ReloadListener(streamFragment));
                }
                return;
            case 20:
                StreamLivePlayerActivity livePlayer = (StreamLivePlayerActivity) target;
                final StreamLivePlayerActivity.Companion companion = StreamLivePlayerActivity.Companion;
                Intrinsics.checkNotNullParameter(livePlayer, "this$0");
                // While the player is locked, the click is ignored and the category index does not
                // change.
                if (!livePlayer.isLocked) {
                    ArrayList<CategoryModel> categoryList = livePlayer.categoryList;
                    // This throws if the category list was never set.
                    Intrinsics.checkNotNull(categoryList);
                    // wrap around to the first category after the last one
                    if (livePlayer.categoryIndex == categoryList.size() - 1) {
                        livePlayer.categoryIndex = 0;
                    } else {
                        // For example, with 3 categories, index 2 goes to 0 and index 0 goes to 1.
                        livePlayer.categoryIndex++;

                    }
                    // The category at the new index is loaded, with both flags false.
                    livePlayer.loadCategory(false, false);
                }
                return;
            case 21:
                Activity context = (Activity) target;
                Intrinsics.checkNotNullParameter(context, "$context");
                try {
                    // This opens a fixed privacy page, with the same toast fallback when nothing
                    // can handle it.
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://docs.example/privacy")));
                } catch (Exception e22) {
                    e22.printStackTrace();
                    String string2 = context.getString(R.string.device_not_supported);
                    CustomToast.makeText(AppActivity.getAppContext(), string2, 3000, 3).show();
                }

                return;
            default:
                // This branch handles every kind outside 0 to 21.
                final MainActivity localMedia = (MainActivity) target;
                final int zero = MainActivity.ZERO;
                Intrinsics.checkNotNullParameter(localMedia, "this$0");
                // selectedType is a shared static. It is set to 1 before updateSelectedType runs
                // on this activity.
                SelectionState.selectedType = 1;
                localMedia.updateSelectedType();
                return;
        }
    }
}
