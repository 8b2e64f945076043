/*
 * Sends callbacks from several screens through one class. The constructor stores a target screen
 * and an integer kind, and each callback method casts the target to the screen type that kind
 * selects, then updates that screen. onActivityResult always treats the target as a
 * BackUpActivity. onRefresh uses EpgFragment for kind 5 and CategoryFragment for any other kind.
 * onChanged handles kinds 1 to 4, 6 and 7, and treats any other kind, including 5, as a
 * StreamFragment. The kind must match the target's real type, because a mismatch throws
 * ClassCastException at the cast.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.ImportEPGActivity;
import com.velbevel.devplayer.activities.NewDashboardActivity;
import com.velbevel.devplayer.activities.ShowMovieDetailActivity;
import com.velbevel.devplayer.activities.ShowSeriesDetailActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.player.classicoplu.R;

import java.util.ArrayList;

import app.database.AppPrefs;
import app.epg.ActivationFragment;
import app.epg.CategoryFragment;
import app.epg.EpgFragment;
import app.epg.LiveCategoryDialogFragment;
import app.epg.RefreshCallback;
import app.epg.StreamFragment;
import app.util.AppUtilsKt;
import app.util.DateUtilsKt;
import app.util.DialogHelper;
import kotlin.jvm.internal.Intrinsics;

public final class DispatchCallback implements ActivityResultCallback, Observer, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The screen that every callback acts on. It is final, so one instance serves a single screen,
     * and each call casts it again.
     */
    public final Object target;
    /**
     * Picks the branch in onRefresh and onChanged; onActivityResult never reads it.
     */
    public final int kind;

    public DispatchCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Only RESULT_OK (-1) is handled. It passes the returned Uri, or null when no Intent came
     * back, to processSelectedUri, and then shows that Uri's path in tvPath. A cancel or any other
     * code leaves the screen unchanged.
     */
    @Override
    public void onActivityResult(Object obj) {
        BackUpActivity backUpActivity = (BackUpActivity) target;
        ActivityResult activityResult = (ActivityResult) obj;
        int defaultRequestCode = BackUpActivity.DEFAULT_REQUEST_CODE;
        Intrinsics.checkNotNullParameter(backUpActivity, "this$0");
        if (activityResult.getResultCode() == -1) {
            Intent intent = activityResult.getData();
            backUpActivity.processSelectedUri(intent == null ? null : intent.getData());
            TextView textView = (TextView) backUpActivity.findCachedView(R.id.tvPath);
            if (textView != null) {
                Intent intent2 = activityResult.getData();
                Uri data;
                String path;
                // If any link is missing (no Intent, no Uri, or a Uri without a path), the label
                // gets an empty string rather than null text.
                textView.setText((intent2 == null || (data = intent2.getData()) == null || (path = data.getPath()) == null) ? "" : path);
            }
        }
    }

    @Override
    public void onRefresh() {
        // For any kind other than 5, opens the refresh-data dialog for the category fragment's
        // type, with a RefreshCallback bound to that fragment.
        switch (kind) {
            case 5:
                EpgFragment epgFragment = (EpgFragment) target;
                int epgDefault = EpgFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(epgFragment, "this$0");
                break;
            default:
                CategoryFragment categoryFragment = (CategoryFragment) target;
                int categoryDefault = CategoryFragment.defaultIndex;
                Intrinsics.checkNotNullParameter(categoryFragment, "this$0");
                Context context = categoryFragment.getContext();
                // A fragment detached from its host has no context, so the refresh is dropped
                // without showing a dialog.
                if (context != null) {
                    DialogHelper.showRefreshDataDialog(context, categoryFragment.type, new RefreshCallback(categoryFragment));
                    break;
                }
                break;
        }
    }

    @Override
    public void onChanged(Object obj) {
        switch (kind) {
            case 1:
                // Kind 1 means the EPG import finished. The Boolean payload is never read, so any
                // emission stores today's ISO date under epgdataloadeddate and then moves to the
                // dashboard.
                ImportEPGActivity importEPGActivity = (ImportEPGActivity) target;
                Boolean loaded = (Boolean) obj;
                int importDefault = ImportEPGActivity.defaultCode;
                Intrinsics.checkNotNullParameter(importEPGActivity, "this$0");
                String currentIsoDate = DateUtilsKt.getCurrentIsoDate();
                SharedPreferences.Editor editor = AppPrefs.editor;
                // AppPrefs.editor can be null. The date write and apply are then skipped silently,
                // but the dashboard still opens.
                if (editor != null) {
                    editor.putString("epgdataloadeddate", currentIsoDate);
                }
                SharedPreferences.Editor editor2 = AppPrefs.editor;
                if (editor2 != null) {
                    // apply writes the in-memory preferences at once and saves to disk in the
                    // background, so the date is visible before the import screen closes.
                    editor2.apply();
                }
                importEPGActivity.startActivity(new Intent(importEPGActivity, NewDashboardActivity.class));
                // finish takes the import screen off the back stack, so Back from the dashboard
                // does not return to it.
                importEPGActivity.finish();
                break;
            case 2:
                // Kind 2 stores the movie's favourite flag and redraws the heart icon from it. A
                // null payload fails the not-null check and throws instead of clearing the flag.
                ShowMovieDetailActivity showMovieDetailActivity = (ShowMovieDetailActivity) target;
                Boolean movieFavourite = (Boolean) obj;
                int movieDefault = ShowMovieDetailActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(showMovieDetailActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(movieFavourite, "it");
                showMovieDetailActivity.isFavourite = movieFavourite.booleanValue();
                AppUtilsKt.setFavoriteIcon((ImageView) showMovieDetailActivity.findCachedView(R.id.ivFavouriteHeart), showMovieDetailActivity.isFavourite);
                break;
            case 3:
                // Kind 3 works like kind 2 for a series, except that the heart view is found with
                // findViewById instead of the cached lookup.
                ShowSeriesDetailActivity showSeriesDetailActivity = (ShowSeriesDetailActivity) target;
                Boolean seriesFavourite = (Boolean) obj;
                int seriesDefault = ShowSeriesDetailActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(showSeriesDetailActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(seriesFavourite, "it");
                showSeriesDetailActivity.isFavourite = seriesFavourite.booleanValue();
                AppUtilsKt.setFavoriteIcon((ImageView) showSeriesDetailActivity.findViewById(R.id.ivFavouriteHeart), showSeriesDetailActivity.isFavourite);
                break;
            case 4:
                // Kind 4 replaces the activity's stream list with the payload, storing null as is.
                // It hides the progress overlay (8 is View.GONE), then calls setupStreamList,
                // which therefore builds from the new data.
                StreamActivity streamActivity = (StreamActivity) target;
                ArrayList activityStreams = (ArrayList) obj;
                int viewType = StreamActivity.DEFAULT_VIEW_TYPE;
                Intrinsics.checkNotNullParameter(streamActivity, "this$0");
                streamActivity.streams = activityStreams;
                View progressView = streamActivity.findCachedView(R.id.include_progress_bar);
                if (progressView != null) {
                    progressView.setVisibility(8);
                }
                streamActivity.setupStreamList();
                break;
            case 6:
                // Kind 6 refills the dialog's category list in place, so anything holding that
                // same list sees the new content. A null payload swaps in a fresh empty list
                // instead.
                LiveCategoryDialogFragment liveCategoryDialogFragment = (LiveCategoryDialogFragment) target;
                ArrayList categoryList = (ArrayList) obj;
                int dialogDefault = LiveCategoryDialogFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(liveCategoryDialogFragment, "this$0");
                Boolean added;
                if (categoryList == null) {
                    added = null;
                } else {
                    liveCategoryDialogFragment.categories.clear();
                    added = liveCategoryDialogFragment.categories.addAll(categoryList);
                }
                // added is null only when the payload was null. addAll returns a Boolean that
                // boxes to non-null even for an empty payload: an empty list gives false, so the
                // old list is cleared and kept.
                if (added == null) {
                    liveCategoryDialogFragment.categories = new ArrayList<>();
                }
                // Scrolls on the updated list before the progress bar is hidden.
                liveCategoryDialogFragment.scrollToSelectedCategory();
                View progressView2 = liveCategoryDialogFragment.findCachedView(R.id.include_progress_bar);
                if (progressView2 != null) {
                    progressView2.setVisibility(8);
                    break;
                }
                break;
            case 7:
                // Kind 7: error code 1 marks the first input as required, shakes it and moves
                // focus to it. A null code or any other code does nothing.
                ActivationFragment activationFragment = (ActivationFragment) target;
                Integer errorCode = (Integer) obj;
                int activationDefault = ActivationFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activationFragment, "this$0");
                if (errorCode != null && errorCode.intValue() == 1) {
                    EditText editText = (EditText) activationFragment.findCachedView(R.id.et_p1);
                    if (editText != null) {
                        editText.setError(activationFragment.getString(R.string.required));
                    }
                    FragmentActivity activity = activationFragment.getActivity();
                    // The shake animation needs the host activity as context. A detached fragment
                    // still gets the error text, but no animation.
                    if (activity != null && editText != null) {
                        Animation loadAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
                        Intrinsics.checkNotNullExpressionValue(loadAnimation, "loadAnimation(activity, R.anim.shake)");
                        editText.startAnimation(loadAnimation);
                    }
                    if (editText != null) {
                        editText.requestFocus();
                    }
                    if (editText != null) {
                        // requestFocusFromTouch leaves touch mode first. Plain requestFocus can be
                        // refused in touch mode for a view that is not focusable in touch mode.
                        editText.requestFocusFromTouch();
                        break;
                    }
                    break;
                }
                break;
            default:
                // Any other kind passes the list to the stream fragment, hides its progress bar
                // and rebuilds its adapter, in that order, so the adapter sees the new list. For
                // the radio type with a null or empty list, it also calls
                // updateLoadingState(false).
                StreamFragment streamFragment = (StreamFragment) target;
                ArrayList fragmentStreams = (ArrayList) obj;
                int streamDefault = StreamFragment.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(streamFragment, "this$0");
                streamFragment.setStreams(fragmentStreams);
                streamFragment.getBinding().progressBar.setVisibility(8);
                streamFragment.setupStreamAdapter();
                if (Intrinsics.areEqual(streamFragment.getStreamType(), "radio") && (fragmentStreams == null || fragmentStreams.isEmpty())) {
                    streamFragment.updateLoadingState(false);
                    break;
                }
                break;
        }
    }

}
