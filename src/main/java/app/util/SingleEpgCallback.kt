/*
 * Delivers an EPG reply to an EpgCallback and, when the server answers with a 301 or 302, repeats
 * the request as get_simple_data_table for the same streamId against the redirected base URL. The
 * retry builds a new Retrofit client with the credentials saved in SessionPrefs and attaches a new
 * SingleEpgCallback, so later redirects are handled the same way.
 */
package app.util

import app.database.SessionPrefs
import app.listeners.EpgCallback
import com.velbevel.devplayer.models.SingleEPGModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SingleEpgCallback(
    private val callback: EpgCallback,
    private val streamId: String
) : Callback<SingleEPGModel> {

    /**
     * A 2xx reply with a body goes to onEpgLoaded, and one with a null body goes to onError.
     */
    override fun onResponse(call: Call<SingleEPGModel>, response: Response<SingleEPGModel>) {
        if (response.isSuccessful) {
            val data = response.body()
            if (data != null) {
                callback.onEpgLoaded(data)
            } else {
                callback.onError()
            }
        } else {
            // Handle 301/302 Redirects
            val code = response.raw().code()
            if (code == 301 || code == 302) {
                val location = response.raw().header("Location")
                if (location != null) {
                    // The base URL is everything before the first "/player_api.php" in the
                    // Location header, or the whole header when that text is absent.
                    val url =
                        location.split("/player_api.php")[0]

                    try {
                        val singleEpgCallback = SingleEpgCallback(callback, streamId)
                        val retrofit = ApiFactory.instance.create(url)
                        val apiService = retrofit.create(PlayerApi::class.java)
                        val userName =
                            SessionPrefs.prefs?.getString("username", "") ?: ""
                        val key =
                            SessionPrefs.prefs?.getString("password", "") ?: ""
                        val callApi = apiService.getSimpleDataTable(
                            userName, key, "get_simple_data_table", streamId
                        )
                        // The new request runs asynchronously, and the original listener is
                        // answered from its callback.
                        callApi?.enqueue(singleEpgCallback)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onError()
                    }
                }
            } else {
                callback.onError()
            }
        }
    }

    /**
     * Transport failures report onError without any retry.
     */
    override fun onFailure(call: Call<SingleEPGModel>, t: Throwable) {
        callback.onError()
    }
}
