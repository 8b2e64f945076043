/*
 * Holds the target object and an integer kind, which together choose the screen that a result, a
 * refresh or an Observer update applies to. onActivityResult always treats the target as a
 * BackUpActivity, and onRefresh always treats it as a FolderListFragment. onChanged handles kinds
 * 1 to 4 and sends any other kind to the live player, where the loaded channel list decides what
 * plays. Each branch casts the target, so the kind must match its type.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.BackUpActivity;
import com.velbevel.devplayer.activities.ImportEPGActivity;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import com.player.classicoplu.R;

import java.util.ArrayList;

import app.epg.ActivationFragment;
import app.epg.CategoryFragment;
import app.epg.LiveCategoryDialogFragment;
import app.epg.LivePlayCallback;
import app.folder.FolderListFragment;
import app.media.DelayedRunnable;
import app.ui.ItemCounter;
import app.util.CustomToast;
import app.util.PlayerState;
import kotlin.jvm.internal.Intrinsics;

public final class MultiDispatchCallback implements ActivityResultCallback, Observer, SwipeRefreshLayout.OnRefreshListener {
    public final Object target;
    public final int kind;

    public MultiDispatchCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Unlike the handler in DispatchCallback, this one stores the picked path in filePath and
     * shows it first. filePath is therefore already set when processSelectedUri runs.
     */
    @Override
    public void onActivityResult(Object obj) {
        BackUpActivity backUpActivity = (BackUpActivity) target;
        ActivityResult activityResult = (ActivityResult) obj;
        int defaultRequestCode = BackUpActivity.DEFAULT_REQUEST_CODE;
        Intrinsics.checkNotNullParameter(backUpActivity, "this$0");
        if (activityResult.getResultCode() == -1) {
            Intent intent = activityResult.getData();
            Uri data;
            String path;
            // A missing Intent, Uri or path stores an empty string, never null.
            backUpActivity.filePath = (intent == null || (data = intent.getData()) == null || (path = data.getPath()) == null) ? "" : path;
            TextView textView = (TextView) backUpActivity.findCachedView(R.id.tvPath);
            if (textView != null) {
                textView.setText(backUpActivity.filePath);
            }
            Intent intent2 = activityResult.getData();
            backUpActivity.processSelectedUri(intent2 == null ? null : intent2.getData());
        }
    }

    /**
     * Ignores kind and reloads the folder list on every swipe.
     */
    @Override
    public void onRefresh() {
        FolderListFragment folderListFragment = (FolderListFragment) target;
        FolderListFragment instance = FolderListFragment.Companion.getInstance();
        Intrinsics.checkNotNullParameter(folderListFragment, "this$0");
        folderListFragment.refreshFolders();
    }

    /* ExoPlayer 2.9's DRM EventDispatcher event (g7.h_2.a_2 / l5.f_2, no longer implemented above): 2.14.2 dispatches
       DRM errors internally, so no public type fits.
    @Override
    public void c(Object obj) {
        // Hands the exception held in target to the object delivered to this callback.
        Exception exception = (Exception) target;
        ((l5.f_2) obj).u(exception);
    }
    */

    @Override
    public void onChanged(Object obj) {
        switch (kind) {
            case 1:
                // Kind 1 marks the point where EPG saving begins. The Boolean value is not read.
                // Both ad layouts are hidden and both status texts switch to saving messages.
                ImportEPGActivity importEPGActivity = (ImportEPGActivity) target;
                Boolean loaded = (Boolean) obj;
                int importDefault = ImportEPGActivity.defaultCode;
                Intrinsics.checkNotNullParameter(importEPGActivity, "this$0");
                importEPGActivity.hideLayouts((RelativeLayout) importEPGActivity.findCachedView(R.id.rl_ads), (RelativeLayout) importEPGActivity.findCachedView(R.id.rl_ads2));
                TextView statusView = (TextView) importEPGActivity.findCachedView(R.id.tvEPGStatus);
                if (statusView != null) {
                    statusView.setText(importEPGActivity.getString(R.string.saving));
                }
                // Built as now, space, epg, space, saving, then " \n" and please_wait, so the wait
                // hint sits on its own line.
                String savingMessage = importEPGActivity.getString(R.string.now) + " " + importEPGActivity.getString(R.string.epg) + " "
                        + importEPGActivity.getString(R.string.saving) + " \n" + importEPGActivity.getString(R.string.please_wait);
                TextView importingView = (TextView) importEPGActivity.findCachedView(R.id.tvImportingStreams);
                if (importingView != null) {
                    importingView.setText(savingMessage);
                }
                break;
            case 2:
                // Kind 2 refills the dialog's stream list in place. Only a null payload replaces
                // it with a new empty list, because addAll's Boolean is non-null even for an empty
                // payload.
                LiveCategoryDialogFragment dialogFragment = (LiveCategoryDialogFragment) target;
                ArrayList loadedStreams = (ArrayList) obj;
                int dialogDefault = LiveCategoryDialogFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(dialogFragment, "this$0");
                Boolean added = null;
                if (loadedStreams != null) {
                    dialogFragment.streams.clear();
                    added = dialogFragment.streams.addAll(loadedStreams);
                }
                if (added == null) {
                    dialogFragment.streams = new ArrayList<>();
                }
                View progressView = dialogFragment.findCachedView(R.id.include_progress_bar);
                if (progressView != null) {
                    progressView.setVisibility(8);
                }
                Context context = dialogFragment.getContext();
                // Views are set up only while the fragment is attached; the list data above is
                // updated either way.
                if (context != null) {
                    RecyclerView recyclerView = (RecyclerView) dialogFragment.findCachedView(R.id.recyclerView);
                    if (recyclerView != null) {
                        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                    }
                    dialogFragment.streamAdapter = new ItemCounter(context, dialogFragment.streams, dialogFragment.getStreamData(), dialogFragment.getSelectedCategory(), true, new LivePlayCallback(dialogFragment, context));
                    RecyclerView recyclerView2 = (RecyclerView) dialogFragment.findCachedView(R.id.recyclerView);
                    if (recyclerView2 != null) {
                        recyclerView2.setAdapter(dialogFragment.streamAdapter);
                    }
                    // Scroll to the currently selected stream
                    int size = dialogFragment.streams.size();
                    // Searches for the first entry whose streamId equals the playing stream's. For
                    // example, a match at index 12 scrolls to position 12 and returns from
                    // onChanged. With no match, the scroll position is not changed.
                    for (int index = 0; index < size; index++) {
                        Object item = dialogFragment.streams.get(index);
                        Intrinsics.checkNotNullExpressionValue(item, "streamList[index]");
                        StreamDataModel model = (StreamDataModel) item;
                        StreamDataModel selectedStream = dialogFragment.getStreamData();
                        // getStreamData must be non-null whenever the list is non-empty, or this
                        // check throws on the first pass.
                        Intrinsics.checkNotNull(selectedStream);
                        if (Intrinsics.areEqual(selectedStream.streamId, model.streamId)) {
                            RecyclerView recyclerView3 = (RecyclerView) dialogFragment.findCachedView(R.id.recyclerView);
                            if (recyclerView3 == null) {
                                return;
                            }
                            recyclerView3.scrollToPosition(index);
                            return;
                        }
                    }
                }
                break;
            case 3:
                // Kind 3 treats the payload as a string resource id and shows it as a custom toast
                // built on the application context. A null id throws at the not-null check.
                Fragment fragment = (ActivationFragment) target;
                Integer messageRes = (Integer) obj;
                int activationDefault = ActivationFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(messageRes, "it");
                CustomToast.makeText(AppActivity.getAppContext(), fragment.getString(messageRes), 3000, 3).show();
                break;
            case 4:
                // Kind 4 finds the progress bar through the fragment's root view, which is null
                // before the view exists. It then stores the categories and lets the fragment
                // decide which content to show.
                CategoryFragment categoryFragment = (CategoryFragment) target;
                ArrayList categoryList = (ArrayList) obj;
                int categoryDefault = CategoryFragment.defaultIndex;
                Intrinsics.checkNotNullParameter(categoryFragment, "this$0");
                View categoryView = categoryFragment.getView();
                View progressView2 = categoryView == null ? null : categoryView.findViewById(R.id.include_progress_bar);
                if (progressView2 != null) {
                    progressView2.setVisibility(8);
                }
                categoryFragment.setCategories(categoryList);
                categoryFragment.updateContentVisibility();
                break;
            default:
                // Any other kind passes the channel list to the live player. A non-empty list
                // becomes streamList, and its first entry is used when nothing is playing yet; for
                // example, a 3-item list with no current stream selects item 0.
                StreamLivePlayerActivity playerActivity = (StreamLivePlayerActivity) target;
                ArrayList liveStreams = (ArrayList) obj;
                StreamLivePlayerActivity.Companion companion = StreamLivePlayerActivity.Companion;
                Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                Boolean streamAdded = null;
                if (liveStreams == null || liveStreams.isEmpty()) {
                    // Falls back to the current stream when nothing was loaded
                    if (playerActivity.currentStream != null) {
                        ArrayList fallbackList = playerActivity.streamList = new ArrayList<>();
                        StreamDataModel current = playerActivity.currentStream;
                        Intrinsics.checkNotNull(current);
                        streamAdded = fallbackList.add(current);
                    }
                    // streamAdded stays null only when there was no current stream, because add
                    // always returns a non-null Boolean.
                    if (streamAdded == null) {
                        String string = playerActivity.getString(R.string.no_live_data_found);
                        CustomToast.makeText(AppActivity.getAppContext(), string, 3000, 3).show();
                        playerActivity.onBackPressed();
                        playerActivity.finish();
                    }
                } else {
                    playerActivity.streamList = liveStreams;
                    if (playerActivity.currentStream == null) {
                        playerActivity.currentStream = (StreamDataModel) liveStreams.get(0);
                    }
                }
                // Execution continues after the close request. currentStream is null on that path,
                // so the block below is skipped.
                StreamDataModel stream = playerActivity.currentStream;
                if (stream != null) {
                    // The stream type is published to the shared PlayerState before any playback
                    // call.
                    PlayerState.getInstance().streamType = stream.streamType;
                    // Only playable streams are started, but the DelayedRunnable is queued on the
                    // UI thread in both cases.
                    if (stream.isPlayable()) {
                        playerActivity.playStreamById(stream.streamId);
                    }
                    playerActivity.runOnUiThread(new DelayedRunnable(playerActivity, 2));
                }
                break;
        }
    }

}
