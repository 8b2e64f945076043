/*
 * Performs one of four actions chosen by kind, using the three Object fields as inputs whose types
 * depend on that kind. Kinds 0 to 2 update the speed-test screen: 0 shows the upload rate, 1 the
 * ping time, and 2 animates the needle and shows the download rate. Kind 3 sends a media load to a
 * Cast receiver. Each case casts owner, payload and argument to the types it expects, so a
 * mismatched combination throws ClassCastException when run. Any other kind matches no case and
 * does nothing.
 */
package app.callbacks;

import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.player.classicoplu.R;

import java.text.DecimalFormat;

import kotlin.jvm.internal.Intrinsics;

public final class SpeedTestRunnable implements Runnable {

    public final int kind;
    /**
     * For kinds 0 to 2 this is the SpeedTestActivity, and for kind 3 it is the MediaInfo to load.
     */
    public final Object owner;
    /**
     * For kinds 0 to 2 this is the DecimalFormat for the figures, and for kind 3 the CastSession.
     */
    public final Object payload;
    /**
     * For kinds 0 to 2 this is the test object that holds the measured value, and for kind 3 the
     * Context given to the load callback.
     */
    public final Object argument;

    /**
     * The kind comes last in the parameter list, unlike the field order, so callers pass source,
     * payload and argument first.
     */
    public SpeedTestRunnable(Object source, Object payload, Object argument, int index) {
        this.kind = index;
        this.owner = source;
        this.payload = payload;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                SpeedTestActivity speedTestActivity = (SpeedTestActivity) owner;
                DecimalFormat dec = (DecimalFormat) payload;
                speedtest.UploadTest uploadTest = (speedtest.UploadTest) argument;

                int i = SpeedTestActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(speedTestActivity, "this$0");
                Intrinsics.checkNotNullParameter(dec, "$dec");
                Intrinsics.checkNotNullParameter(uploadTest, "$uploadTest");

                ((TextView) speedTestActivity.findCachedView(R.id.upl_text)).setText(Intrinsics.stringPlus(dec.format(uploadTest.round(uploadTest.uploadRate, 2)), " Mbps"));
                break;
            }
            case 1: {
                SpeedTestActivity speedTestActivity = (SpeedTestActivity) owner;
                DecimalFormat dec = (DecimalFormat) payload;
                speedtest.PingTest pingTest = (speedtest.PingTest) argument;

                int i = SpeedTestActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(speedTestActivity, "this$0");
                Intrinsics.checkNotNullParameter(dec, "$dec");
                Intrinsics.checkNotNullParameter(pingTest, "$pingTest");

                ((TextView) speedTestActivity.findCachedView(R.id.ping_text)).setText(Intrinsics.stringPlus(dec.format(pingTest.pingTime), " ms"));
                break;
            }
            case 2: {
                SpeedTestActivity speedTestActivity = (SpeedTestActivity) owner;
                DecimalFormat dec = (DecimalFormat) payload;
                speedtest.DownloadTest downloadTest = (speedtest.DownloadTest) argument;

                int i = SpeedTestActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(speedTestActivity, "this$0");
                Intrinsics.checkNotNullParameter(dec, "$dec");
                Intrinsics.checkNotNullParameter(downloadTest, "$downloadTest");

                // The rotation starts at the activity's uploadSpeed angle and ends at
                // downloadSpeed, in degrees. The type value 1 (Animation.RELATIVE_TO_SELF) with
                // 0.5f pivots around the centre of the needle image.
                RotateAnimation needleAnim = new RotateAnimation(speedTestActivity.uploadSpeed, speedTestActivity.downloadSpeed, 1, 0.5f, 1, 0.5f);
                // The animation is stored on the activity first, and the steps below read it back
                // from that field.
                speedTestActivity.needleAnimation = needleAnim;
                needleAnim.setInterpolator(new LinearInterpolator());

                RotateAnimation currentAnim = speedTestActivity.needleAnimation;
                if (currentAnim != null) {
                    // A short 100 ms linear sweep lets frequent updates each move the needle at a
                    // constant rate.
                    currentAnim.setDuration(100L);
                }

                ((ImageView) speedTestActivity.findCachedView(R.id.bar_speed)).startAnimation(speedTestActivity.needleAnimation);
                ((TextView) speedTestActivity.findCachedView(R.id.down_text)).setText(Intrinsics.stringPlus(dec.format(downloadTest.downloadRate), " Mbps"));
                break;
            }
            case 3: {
                MediaInfo mediaInfo = (MediaInfo) owner;
                CastSession castSession = (CastSession) payload;
                Context context = (Context) argument;

                Intrinsics.checkNotNullParameter(mediaInfo, "$mediaInfo");
                Intrinsics.checkNotNullParameter(castSession, "$it");
                Intrinsics.checkNotNullParameter(context, "$context");

                // This client is null when the session has no connected receiver. In that case
                // neither the callback is registered nor the load sent, so the runnable has no
                // effect.
                RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    // The callback is registered before load() is called, so it is already
                    // attached when the receiver reports on this request.
                    remoteMediaClient.registerCallback(new cast.LoadCallback(context, remoteMediaClient));
                }

                MediaLoadRequestData.Builder builder = new MediaLoadRequestData.Builder();
                builder.setMediaInfo(mediaInfo);
                builder.setAutoplay(Boolean.TRUE);
                // Playback is requested to start from position 0 with autoplay set to true.
                builder.setCurrentTime(0L);
                // The request carries the media, autoplay and the start position, and is sent only
                // if a remote client exists.
                MediaLoadRequestData loadRequestData = builder.build();

                if (remoteMediaClient != null) {
                    remoteMediaClient.load(loadRequestData);
                }
                break;
            }
            /* Library internals merged into this class (ExoPlayer 2.9 MediaSourceEventListener dispatch and
               Retrofit's ExecutorCallbackCall failure delivery): no public API reaches them, so they cannot compile.
            case 4: {
                g6.l_2.a_2 dispatcher = (g6.l_2.a_2) owner;
                g6.l_2 listener = (g6.l_2) payload;
                g6.l_2.c_2 loadData = (g6.l_2.c_2) argument;

                // Forwards the dispatcher's a and b values with the load data to the listener.
                listener.k(dispatcher.a, dispatcher.b, loadData);
                break;
            }
            case 5: {
                g6.l_2.a_2 dispatcher = (g6.l_2.a_2) owner;
                g6.l_2 listener = (g6.l_2) payload;
                g6.h_2.a_2 eventData = (g6.h_2.a_2) argument;

                listener.H(dispatcher.a, eventData);
                break;
            }
            default: {
                // Default branch: delivers the throwable to the callback together with the task's
                // outer instance.
                kc.g_2.b_2.a callbackTask = (kc.g_2.b_2.a) owner;
                kc.d callback = (kc.d) payload;
                Throwable throwable = (Throwable) argument;

                callback.b(callbackTask.this$0, throwable);
                break;
            }
            */
        }
    }
}
