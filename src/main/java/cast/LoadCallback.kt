/*
 * A one-shot listener on a cast media client. The first status update after it is registered
 * removes it, so it never outlives a single load.
 */
package cast

import android.content.Context
import com.google.android.gms.cast.framework.media.RemoteMediaClient

/**
 * Registered on the receiver's media client just before a cast load; it unregisters itself once
 * the receiver reports the new media status.
 */
class LoadCallback(val context: Context, val client: RemoteMediaClient) : RemoteMediaClient.Callback() {
    override fun onStatusUpdated() {
        client.unregisterCallback(this)
    }
}
