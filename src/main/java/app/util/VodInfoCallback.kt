/*
 * Handles the Retrofit response to a get_vod_info request and turns it into one StreamDataModel
 * for a CategoryListener. The Gson body is re-serialised into an org.json JSONObject, and its
 * "info" object is parsed with Gson. If Gson fails, known keys are copied one by one. Identity
 * fields from the listing model are then laid over the result, backdrop_path is flattened into
 * extra, and a one-element list goes to onStreamsLoaded. A 301 or 302 response re-issues the same
 * request against the host in the Location header, using a fresh VodInfoCallback. Other
 * non-success, parse and network failures end in onError(type).
 */
package app.util

import android.util.Log
import app.listeners.CategoryListener
import app.database.SessionPrefs
import com.velbevel.devplayer.models.StreamDataModel
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection
import java.util.ArrayList

class VodInfoCallback(
    private val model: StreamDataModel,
    private val callBack: CategoryListener,
    private val type: String
) : Callback<com.google.gson.JsonObject> {
    override fun onResponse(
        call: Call<com.google.gson.JsonObject>,
        response: Response<com.google.gson.JsonObject>
    ) {
        if (response.isSuccessful && response.body() != null) {
            val gson = Gson()
            var jsonObject: JSONObject? = null
            val json = gson.toJson(response.body())
            try {
                jsonObject = JSONObject(json)
                val infoObject = if (jsonObject.has("info")) {
                    jsonObject.optJSONObject("info")
                } else {
                    null
                }

                infoObject?.let { info ->
                    var tempModel: StreamDataModel
                    try {
                        tempModel =
                            gson.fromJson(info.toString(), StreamDataModel::class.java)
                    } catch (e: Exception) {

                        e.printStackTrace()
                        // Fallback when the Gson mapping throws. Only present keys are copied, and
                        // org.json's getString turns numbers into their string form.
                        tempModel = StreamDataModel()
                        if (info.has("genre"))
                            tempModel.genre = info.getString("genre")
                        if (info.has("description"))
                            tempModel.description = info.getString("description")
                        if (info.has("plot"))
                            tempModel.plot = info.getString("plot")
                        if (info.has("youtube_trailer"))
                            tempModel.youtubeTrailer = info.getString("youtube_trailer")
                        if (info.has("director"))
                            tempModel.director = info.getString("director")
                        if (info.has("cast"))
                            tempModel.cast = info.getString("cast")
                        if (info.has("rating"))
                            tempModel.rating = info.getString("rating")
                        if (info.has("releasedate"))
                            tempModel.releaseDate = info.getString("releasedate")
                        if (info.has("duration"))
                            tempModel.duration = info.getString("duration")
                        if (info.has("movie_image"))
                            tempModel.movieImage = info.getString("movie_image")
                        if (info.has("cover_big"))
                            tempModel.coverBig = info.getString("cover_big")
                        if (info.has("actors"))
                            tempModel.actors = info.getString("actors")
                    }


                    // These overwrite any values from "info", so the listing model's identity and
                    // category always win and the type is always "movie".
                    tempModel.streamType = "movie"
                    tempModel.categoryId = model.categoryId
                    tempModel.containerExtension = model.containerExtension
                    tempModel.added = model.added
                    tempModel.name = model.name
                    tempModel.streamIcon = model.streamIcon
                    tempModel.num = model.num
                    tempModel.streamId = model.streamId
                    // A rating from "info" is kept only if non-empty. With "" or null, the listing
                    // model's rating is used.
                    if (tempModel.rating.isNullOrEmpty()) {
                        tempModel.rating = model.rating
                    }

                    // Backdrop errors are only logged, so the model is still delivered with extra
                    // unset.
                    try {
                        if (info.has("backdrop_path")) {
                            val backdropObject = info.optJSONObject("backdrop_path")
                            if (backdropObject != null) {
                                val sb = StringBuilder()
                                for (i2 in 0 until backdropObject.length()) {
                                    sb.append(info)
                                }
                                tempModel.extra = sb.toString()
                            } else {
                                val backdropArray =
                                    info.optJSONArray("backdrop_path")
                                // Array elements are joined with commas and no trailing comma, so
                                // ["a","b","c"] becomes "a,b,c".
                                if (backdropArray != null) {
                                    val sb = StringBuilder()
                                    for (i2 in 0 until backdropArray.length()) {
                                        if (i2 == backdropArray.length() - 1) {
                                            sb.append(backdropArray[i2])
                                        } else {
                                            sb.append(backdropArray[i2]).append(",")
                                        }
                                    }
                                    tempModel.extra = sb.toString()
                                } else {
                                    if (jsonObject.has("backdrop_path"))
                                        tempModel.extra = info.getString("backdrop_path")
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    val list = ArrayList<StreamDataModel>()
                    list.add(tempModel)

                    // Reports with the same type given to the constructor, so the listener can
                    // tell requests apart.
                    callBack.onStreamsLoaded(list, type)
                } ?: callBack.onError(type)

            } catch (e: JSONException) {
                e.printStackTrace()
                callBack.onError(type)
            }
            Log.i("Commonapi", "json object$jsonObject")
        } else {
            // Handle 301 and 302
            val code = response.raw().code()
            if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP) {
                // Handle redirection
                val location = response.raw().header("Location")
                if (location != null) {
                    // Keeps everything before the first "/player_api.php". If the Location header
                    // lacks that text, the whole header value becomes the base URL.
                    val baseUrl = location.split("/player_api.php").toTypedArray()[0]
                    try {
                        val apiInterface =
                            ApiFactory.getClient(baseUrl)
                                .create(PlayerApi::class.java)
                        // Credentials come from SessionPrefs and default to empty strings when
                        // prefs or the keys are missing.
                        val call = apiInterface.getVodInfo(
                            SessionPrefs.prefs?.getString("username", "") ?: "",
                            SessionPrefs.prefs?.getString("password", "") ?: "",
                            "get_vod_info",
                            model.streamId,
                        )
                        // A new callback with the same model, listener and type, so a further
                        // redirect goes through this path again.
                        call?.enqueue(VodInfoCallback(model, callBack, type))
                    } catch (ex: Exception) {
                        callBack.onError(type)
                    }
                } else {
                    callBack.onError(type)
                }
            } else {
                callBack.onError(type)
            }
        }
    }

    override fun onFailure(call: Call<com.google.gson.JsonObject>, t: Throwable) {
        // Transport failures such as timeouts or no connection reach the listener as
        // onError(type).
        t.printStackTrace()
        callBack.onError(type)
    }
}
