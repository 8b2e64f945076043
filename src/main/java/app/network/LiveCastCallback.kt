/*
 * Receives the probe response for a channel URL and, when it succeeds, loads the final URL on the
 * cast device. OkHttp calls onResponse off the main thread, so the cast client is only touched
 * inside handler.post.
 */
package app.network

import android.content.Context
import android.os.Handler
import app.util.MessageToast
import cast.LoadCallback
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Casts a live channel once its address answers: the address reached (after redirects) is loaded
 * as a live stream on the cast device, on the main thread.
 */
class LiveCastCallback(
    private val metadata: MediaMetadata,
    private val handler: Handler,
    private val client: RemoteMediaClient?,
    private val context: Context
) : Callback {
    override fun onResponse(call: Call, response: Response) {
        // The response's request is the last one sent, so this URL is the one reached after
        // redirects.
        val url = response.request().url().toString()
        val ok = response.isSuccessful
        // The body is closed unread, since only the URL and the status are needed.
        response.close()
        if (!ok) {
            MessageToast.show("Channel not available for casting", 3000, 3)
            return
        }
        handler.post {
            val client = client ?: return@post
            val mediaInfo = MediaInfo.Builder(url).setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("application/x-mpegurl").setMetadata(metadata).build()
            // Registered before the load request is sent.
            client.registerCallback(LoadCallback(context, client))
            client.load(MediaLoadRequestData.Builder().setMediaInfo(mediaInfo).setAutoplay(true).build())
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        // A network failure shows the same message as an unsuccessful status.
        e.printStackTrace()
        MessageToast.show("Channel not available for casting", 3000, 3)
    }
}
