/*
 * Delivers a stream-list reply to a CategoryListener, passing type back with every result so the
 * listener can tell which list it was for. A 301 or 302 reply is retried against the base URL from
 * the Location header, using getStreams with the saved credentials, the same type and a new
 * StreamListCallback.
 */
package app.util

import com.velbevel.devplayer.models.StreamDataModel
import app.database.SessionPrefs
import app.listeners.CategoryListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StreamListCallback(
    private val callback: CategoryListener?,
    private val type: String
) : Callback<ArrayList<StreamDataModel>> {

    override fun onResponse(
        call: Call<ArrayList<StreamDataModel>>,
        response: Response<ArrayList<StreamDataModel>>
    ) {
        // Any 2xx reply with a body, even an empty list, goes to onStreamsLoaded; a null body goes
        // to onError.
        if (response.isSuccessful) {
            val data = response.body()

            if (data != null) {
                callback?.onStreamsLoaded(data, type)
            } else {
                callback?.onError(type)
            }
        } else {
            val code = response.raw().code()
            if (code == 301 || code == 302) {
                val location = response.raw().header("Location")
                if (location != null) {
                    // Retry against the base URL the server redirected to
                    val url = location.split("/player_api.php")[0]
                    try {
                        val retrofit = ApiFactory.instance.create(url)
                        val apiService = retrofit.create(PlayerApi::class.java)
                        val userName = SessionPrefs.prefs?.getString("username", "") ?: ""
                        val key = SessionPrefs.prefs?.getString("password", "") ?: ""

                        // type is sent as the request's third argument and is also echoed to the
                        // listener.
                        val call = apiService.getStreams(userName, key, type)
                        call?.enqueue(StreamListCallback(callback, type))
                    } catch (e: Exception) {
                        // Errors while building the retry are reported with the same type, without
                        // printing them.
                        callback?.onError(type)
                    }
                } else {
                    callback?.onError(type)
                }
            } else {
                callback?.onError(type)
            }
        }
    }

    override fun onFailure(call: Call<ArrayList<StreamDataModel>>, t: Throwable) {
        callback?.onError(type)
    }
}
