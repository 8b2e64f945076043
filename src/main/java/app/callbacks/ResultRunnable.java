/*
 * Runnable carrying three untyped arguments whose meaning depends on caseId: 0 shows a finished
 * download speed on the speed test screen, and any other id starts playback of a media item on a
 * Cast receiver.
 */
package app.callbacks;

import android.content.Context;
import android.widget.TextView;

import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.player.classicoplu.R;

import java.text.DecimalFormat;

import cast.LoadCallback;
import kotlin.jvm.internal.Intrinsics;
import speedtest.DownloadTest;

public final class ResultRunnable implements Runnable {
    public final int caseId;
    /**
     * For case 0 these are activity, DecimalFormat and DownloadTest; otherwise MediaInfo,
     * CastSession and Context.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public ResultRunnable(Object first, Object second, Object third, int caseId) {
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
                    SpeedTestActivity activity = (SpeedTestActivity) this.first;
                    DecimalFormat dec = (DecimalFormat) this.second;
                    DownloadTest downloadTest = (DownloadTest) third;
                    // The next line rounds the download speed to two places, formats it with the
                    // given DecimalFormat and appends Mbps; the cached view is used without a null
                    // check.
                    int code = SpeedTestActivity.DEFAULT_INDEX;
                    ((TextView) activity.findCachedView(R.id.down_text)).setText(Intrinsics.stringPlus(dec.format(downloadTest.round(downloadTest.speed, 2)), " Mbps"));
                    return;
                }
            default:
                {
                    MediaInfo mediaInfo = (MediaInfo) this.first;
                    CastSession session = (CastSession) this.second;
                    Context context = (Context) third;
                    RemoteMediaClient client = session.getRemoteMediaClient();
                    // The load callback is registered before the request is sent, so it is
                    // attached before the load starts.
                    if (client != null) {
                        client.registerCallback(new LoadCallback(context, client));
                    }
                    MediaLoadRequestData.Builder builder = new MediaLoadRequestData.Builder();
                    builder.setMediaInfo(mediaInfo);
                    // The request starts playing at once from position 0.
                    builder.setAutoplay(Boolean.TRUE);
                    builder.setCurrentTime(0L);
                    MediaLoadRequestData data = builder.build();
                    // With no remote client, neither the callback nor the load happens and the
                    // runnable returns silently.
                    if (client != null) {
                        client.load(data);
                    }
                    return;
                }
        }
    }
}
