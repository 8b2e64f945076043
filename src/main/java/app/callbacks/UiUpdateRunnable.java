/*
 * Runnable whose three untyped arguments are read according to caseId: 0 and 1 post upload and
 * ping results to the speed test screen, 2 loads media on a Cast remote client, and 3 filters a
 * folder adapter by a search text and then hands the result to the UI thread. Case 3 is the only
 * one that reads and writes shared adapter state: the filtered list, the search source and the
 * query lengths.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.ndplayer.models.FolderModel;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.player.classicoplu.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import app.media.adapter.FolderAdapter;
import cast.LoadCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import speedtest.PingTest;
import speedtest.UploadTest;
/* Used only by the commented-out library branches below (RegexUtils: see StringsKt above).
import events.EventRelay;
import events.EventSource;
import http.ApiResponse;
import http.ExecutorCallAdapter;
import http.ResponseCallback;
import strings.RegexUtils;
*/

public final class UiUpdateRunnable implements Runnable {
    public final int caseId;
    /**
     * Case 0: activity, DecimalFormat, UploadTest; case 1: activity, DecimalFormat, PingTest; case
     * 2: RemoteMediaClient, MediaInfo, Context; case 3: FolderAdapter, query text, empty-state
     * layout.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public UiUpdateRunnable(Object first, Object second, Object third, int caseId) {
        this.caseId = caseId;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (caseId) {
            case 0:
                {
                    SpeedTestActivity activity = (SpeedTestActivity) first;
                    DecimalFormat dec = (DecimalFormat) this.second;
                    UploadTest uploadTest = (UploadTest) third;
                    // The needle sweeps from the activity's uploadSpeed value to its downloadSpeed
                    // value in degrees, pivoting on the image centre (type 1 is relative to self,
                    // at 0.5 of width and height).
                    int code = SpeedTestActivity.DEFAULT_INDEX;
                    // Rotate the speed needle to its new position
                    (activity.needleAnimation = new RotateAnimation(activity.uploadSpeed, activity.downloadSpeed, 1, 0.5F, 1, 0.5F)).setInterpolator(new LinearInterpolator());
                    // The new animation replaces the activity's earlier needleAnimation and runs
                    // for 100 ms at a linear rate.
                    RotateAnimation animation = activity.needleAnimation;
                    if (animation != null) {
                        animation.setDuration(100L);
                    }
                    ((ImageView) activity.findCachedView(R.id.bar_speed)).startAnimation(activity.needleAnimation);
                    // Unlike the bar image, the upload text is null-checked; the speed comes from
                    // getSpeed(), formatted and suffixed with Mbps.
                    TextView view = (TextView) activity.findCachedView(R.id.upl_text);
                    if (view != null) {
                        view.setText(Intrinsics.stringPlus(dec.format(uploadTest.getSpeed()), " Mbps"));
                    }
                    return;
                }
            case 1:
                {
                    SpeedTestActivity activity = (SpeedTestActivity) first;
                    DecimalFormat dec = (DecimalFormat) this.second;
                    PingTest pingTest = (PingTest) third;
                    // The ping value is formatted with the same DecimalFormat and suffixed with
                    // ms.
                    int code = SpeedTestActivity.DEFAULT_INDEX;
                    ((TextView) activity.findCachedView(R.id.ping_text)).setText(Intrinsics.stringPlus(dec.format(pingTest.ping), " ms"));
                    return;
                }
            case 2:
                {
                    // Same load as the Cast branch of ResultRunnable, but the client arrives
                    // directly; a null client means nothing is registered or loaded, and playback
                    // starts at 0 with autoplay.
                    RemoteMediaClient client = (RemoteMediaClient) first;
                    MediaInfo mediaInfo = (MediaInfo) this.second;
                    Context context = (Context) third;
                    if (client != null) {
                        client.registerCallback(new LoadCallback(context, client));
                    }
                    MediaLoadRequestData.Builder builder = new MediaLoadRequestData.Builder();
                    builder.setMediaInfo(mediaInfo);
                    builder.setAutoplay(Boolean.TRUE);
                    builder.setCurrentTime(0L);
                    MediaLoadRequestData data = builder.build();
                    if (client != null) {
                        client.load(data);
                    }
                    return;
                }
            case 3:
                {
                    // Filtering runs on the thread that runs this runnable; only publishing the
                    // results is posted to the UI thread, through the adapter's context, which
                    // must be an Activity for the cast to succeed.
                    FolderAdapter adapter = (FolderAdapter) first;
                    String text = (String) this.second;
                    LinearLayout emptyView = (LinearLayout) third;
                    // A fresh empty list replaces the filtered folders on each run, so results
                    // never accumulate across queries.
                    adapter.setFilteredFolders(new ArrayList<>());
                    // The query length is recorded before filtering so it can be compared against
                    // the previous length below.
                    adapter.setQueryLength(text.length());
                    ArrayList<FolderModel> filtered = adapter.getFilteredFolders();
                    if (filtered != null) {
                        filtered.clear();
                    }
                    // An empty query shows every original folder; checkNotNull throws if either
                    // list is null.
                    if (TextUtils.isEmpty(text)) {
                        ArrayList<FolderModel> results = adapter.getFilteredFolders();
                        Intrinsics.checkNotNull(results);
                        ArrayList<FolderModel> all = adapter.getOriginalFolders();
                        Intrinsics.checkNotNull(all);
                        results.addAll(all);
                    } else {
                        // && binds tighter than ||, so the source resets to all folders when it
                        // exists but is empty, or when the query shrank, e.g. previous length 3
                        // for abc and new length 2 for ab.
                        ArrayList<FolderModel> source = adapter.getSearchSource();
                        // Search the full list again when the query got shorter
                        if (source != null && source.size() == 0 || adapter.getPreviousLength() > adapter.getQueryLength()) {
                            adapter.setSearchSource(adapter.getOriginalFolders());
                        }
                        // If the source is null and the query did not shrink, the loop is skipped
                        // and the filtered list stays empty.
                        ArrayList<FolderModel> source1 = adapter.getSearchSource();
                        if (source1 != null) {
                            for (FolderModel model : source1) {
                                // The match is a case-insensitive substring test on the folder
                                // path; String.valueOf turns a null path into the text null, e.g.
                                // query doc matches /Storage/Documents.
                                String title = String.valueOf(model.path).toLowerCase();
                                String query = text.toLowerCase();
                                if (StringsKt.contains(title, query, false)) {
                                    ArrayList<FolderModel> results = adapter.getFilteredFolders();
                                    Intrinsics.checkNotNull(results);
                                    results.add(model);
                                }
                            }
                        }
                    }
                    ((Activity) adapter.getContext()).runOnUiThread(new FolderFilterPublisher(adapter, text, emptyView));
                    return;
                }
            /* Library internals merged into this class (an event relay's delivery and Retrofit's
               ExecutorCallbackCall callback delivery): no public API reaches them, so they cannot compile.
            case 4:
                {
                    EventRelay.Entry entry = (EventRelay.Entry) first;
                    EventRelay relay = (EventRelay) this.second;
                    EventSource.Event event = (EventSource.Event) third;
                    relay.deliver(entry.listener, event);
                    return;
                }
            default:
                {
                    ExecutorCallAdapter.ExecutorCall.DeliveryCallback callback = (ExecutorCallAdapter.ExecutorCall.DeliveryCallback) first;
                    ResponseCallback responseCallback = (ResponseCallback) this.second;
                    ApiResponse response = (ApiResponse) third;
                    // A call canceled before delivery reports an IOException("Canceled") instead
                    // of the response.
                    if (callback.this$0.delegate.isCanceled()) {
                        responseCallback.onFailure(callback.this$0, new IOException("Canceled"));
                    } else {
                        responseCallback.onResponse(callback.this$0, response);
                    }
                    return;
                }
            */
        }
    }
}
