/*
 * Produces exactly one onUrlResolved call per request, whether the call succeeds or fails.
 */
package app.network

import app.listener.AboutTypeCallbackApi
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/** Reports the address a stream URL ends at after redirects (the original URL when the request fails). */
class RedirectUrlCallback(private val callback: AboutTypeCallbackApi, private val url: String) : Callback {
    override fun onResponse(call: Call, response: Response) {
        val finalUrl = response.request().url().toString()
        // Closed before the callback, because the body is never read and an open response would
        // hold its connection.
        response.close()
        callback.onUrlResolved(finalUrl)
    }

    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        callback.onUrlResolved(url)
    }
}
