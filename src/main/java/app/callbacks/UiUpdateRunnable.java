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

import adapters.FolderListAdapter;
import cast.ClientCallback;
import events.EventRelay;
import events.EventSource;
import http.ApiResponse;
import http.ExecutorCallAdapter;
import http.ResponseCallback;
import runtime.Intrinsics;
import speedtest.PingTest;
import speedtest.UploadTest;
import strings.RegexUtils;

/**
 * Runnable with three untyped arguments whose types depend on caseId: speed-test UI, cast load,
 * folder filtering, event delivery or HTTP callback delivery.
 */
public final class UiUpdateRunnable implements Runnable {
    public final int caseId;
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
                    int code = SpeedTestActivity.DEFAULT_INDEX;
                    // Rotate the speed needle to its new position
                    (activity.needleAnimation = new RotateAnimation(activity.uploadSpeed, activity.downloadSpeed, 1, 0.5F, 1, 0.5F)).setInterpolator(new LinearInterpolator());
                    RotateAnimation animation = activity.needleAnimation;
                    if (animation != null) {
                        // 100 ms keeps the needle in step with frequent speed updates.
                        animation.setDuration(100L);
                    }
                    ((ImageView) activity.findCachedView(R.id.bar_speed)).startAnimation(activity.needleAnimation);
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
                    int code = SpeedTestActivity.DEFAULT_INDEX;
                    ((TextView) activity.findCachedView(R.id.ping_text)).setText(Intrinsics.stringPlus(dec.format(pingTest.ping), " ms"));
                    return;
                }
            case 2:
                {
                    RemoteMediaClient client = (RemoteMediaClient) first;
                    MediaInfo mediaInfo = (MediaInfo) this.second;
                    Context context = (Context) third;
                    if (client != null) {
                        // Registered before load so the callback observes the result; a null
                        // client skips both.
                        client.u(new ClientCallback(context, client));
                    }
                    MediaLoadRequestData.Builder builder = new MediaLoadRequestData.Builder();
                    builder.a = mediaInfo;
                    builder.c = Boolean.TRUE;
                    builder.d = 0L;
                    MediaLoadRequestData data = builder.build();
                    if (client != null) {
                        client.load(data);
                    }
                    return;
                }
            case 3:
                {
                    FolderListAdapter adapter = (FolderListAdapter) first;
                    String text = (String) this.second;
                    LinearLayout emptyView = (LinearLayout) third;
                    // A fresh list is made each run, so the later clear() always acts on an empty
                    // list.
                    adapter.filteredList = new ArrayList<>();
                    adapter.queryLength = text.length();
                    ArrayList<FolderModel> filtered = adapter.filteredList;
                    if (filtered != null) {
                        filtered.clear();
                    }
                    // An empty query shows the whole list; allList must not be null here.
                    if (TextUtils.isEmpty(text)) {
                        ArrayList<FolderModel> results = adapter.filteredList;
                        Intrinsics.checkNotNull(results);
                        ArrayList<FolderModel> all = adapter.allList;
                        Intrinsics.checkNotNull(all);
                        results.addAll(all);
                    } else {
                        ArrayList<FolderModel> source = adapter.searchSource;
                        // Search the full list again when the query got shorter
                        if (source != null && source.size() == 0 || adapter.previousLength > adapter.queryLength) {
                            adapter.searchSource = adapter.allList;
                        }
                        ArrayList<FolderModel> source1 = adapter.searchSource;
                        if (source1 != null) {
                            for (FolderModel model : source1) {
                                // Both sides are lowercased, so matching ignores case.
                                String title = model.title.toLowerCase();
                                String query = text.toLowerCase();
                                if (RegexUtils.contains(title, query, false, 2)) {
                                    ArrayList<FolderModel> results = adapter.filteredList;
                                    Intrinsics.checkNotNull(results);
                                    results.add(model);
                                }
                            }
                        }
                    }
                    ((Activity) adapter.context).runOnUiThread(new androidx.emoji2.text.e_2(adapter, text, emptyView, 1));
                    return;
                }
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
        }
    }
}
