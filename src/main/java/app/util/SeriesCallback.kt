/*
 * Turns a Retrofit JSON response into a list of StreamDataModel objects and reports that list, or
 * an error, to a CategoryListener tagged with the request's category. Gson maps each array
 * element, and when that throws, known keys are copied by hand. backdrop_path is then flattened
 * into the model's extra field. A 301 or 302 reply is followed by re-issuing the series request
 * against the base URL taken from its Location header, using stored credentials and a fresh
 * callback.
 */
package app.util

import app.listeners.CategoryListener
import app.database.SessionPrefs
import com.velbevel.devplayer.models.StreamDataModel
import com.google.gson.Gson
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// The panel's key names as setters of the model fields.
private fun StreamDataModel.setGenre(value: String?) { genre = value }
private fun StreamDataModel.setDescription(value: String?) { description = value }
private fun StreamDataModel.setPlot(value: String?) { plot = value }
private fun StreamDataModel.setYoutube_trailer(value: String?) { youtubeTrailer = value }
private fun StreamDataModel.setDirector(value: String?) { director = value }
private fun StreamDataModel.setCast(value: String?) { cast = value }
private fun StreamDataModel.setRating(value: String?) { rating = value }
private fun StreamDataModel.setReleasedate(value: String?) { releaseDate = value }
private fun StreamDataModel.setDuration(value: String?) { duration = value }
private fun StreamDataModel.setMovie_image(value: String?) { movieImage = value }
private fun StreamDataModel.setCover_big(value: String?) { coverBig = value }
private fun StreamDataModel.setActors(value: String?) { actors = value }
private fun StreamDataModel.setExtra(value: String?) { extra = value }

/**
 * category is only echoed back to the listener, so the caller can tell which request finished.
 */
class SeriesCallback(private val callBack: CategoryListener, private val category: String) : Callback<com.google.gson.JsonElement> {
    override fun onResponse(call: Call<com.google.gson.JsonElement>, response: Response<com.google.gson.JsonElement>) {
        if (response.isSuccessful && response.body() != null) {
            val gson = Gson()
            // The Gson tree is serialized back to text so org.json can walk it. A body that is not
            // a JSON array makes JSONArray throw, and the whole response is then reported through
            // onError.
            val json = gson.toJson(response.body())
            val streamDataModels: ArrayList<StreamDataModel> = ArrayList()
            try {
                val mainArray = JSONArray(json)
                for (i in 0 until mainArray.length()) {
                    val mainObject = mainArray.getJSONObject(i)
                    var streamDataModel: StreamDataModel
                    try {
                        // When Gson cannot bind an element, a blank model is filled key by key,
                        // and keys absent from the element stay unset.
                        streamDataModel =
                            gson.fromJson(mainObject.toString(), StreamDataModel::class.java)
                    } catch (e: Exception) {
                        streamDataModel = StreamDataModel()
                        e.printStackTrace()
                        if (mainObject.has("genre")) {
                            streamDataModel.setGenre(mainObject.getString("genre"))
                        }
                        if (mainObject.has("description")) {
                            streamDataModel.setDescription(mainObject.getString("description"))
                        }
                        if (mainObject.has("plot")) {
                            streamDataModel.setPlot(mainObject.getString("plot"))
                        }
                        if (mainObject.has("youtube_trailer")) {
                            streamDataModel.setYoutube_trailer(mainObject.getString("youtube_trailer"))
                        }
                        if (mainObject.has("director")) {
                            streamDataModel.setDirector(mainObject.getString("director"))
                        }
                        if (mainObject.has("plot")) {
                            streamDataModel.setPlot(mainObject.getString("plot"))
                        }
                        if (mainObject.has("cast")) {
                            streamDataModel.setCast(mainObject.getString("cast"))
                        }
                        if (mainObject.has("rating")) {
                            streamDataModel.setRating(mainObject.getString("rating"))
                        }
                        if (mainObject.has("releasedate")) {
                            streamDataModel.setReleasedate(mainObject.getString("releasedate"))
                        }
                        if (mainObject.has("duration")) {
                            streamDataModel.setDuration(mainObject.getString("duration"))
                        }
                        if (mainObject.has("movie_image")) {
                            streamDataModel.setMovie_image(mainObject.getString("movie_image"))
                        }
                        if (mainObject.has("genre")) {
                            streamDataModel.setGenre(mainObject.getString("genre"))
                        }
                        if (mainObject.has("cover_big")) {
                            streamDataModel.setCover_big(mainObject.getString("cover_big"))
                        }
                        if (mainObject.has("actors")) {
                            streamDataModel.setActors(mainObject.getString("actors"))
                        }
                        if (mainObject.has("youtube_trailer")) {
                            streamDataModel.setYoutube_trailer(mainObject.getString("youtube_trailer"))
                        }
                    }
                    // backdrop_path is applied after either mapping path and is accepted as an
                    // object, an array or a plain value, each ending up in extra.
                    if (mainObject.has("backdrop_path")) {
                        val jsonObject = mainObject.optJSONObject("backdrop_path")
                        if (jsonObject != null) {
                            val sb = StringBuilder()
                            for (k in 0 until jsonObject.length()) {
                                sb.append(jsonObject)
                            }
                            streamDataModel.setExtra(sb.toString())
                        } else {
                            val jsonArray = mainObject.optJSONArray("backdrop_path")
                            if (jsonArray != null) {
                                val sb = StringBuilder()
                                // Array items are joined with commas and no trailing separator, so
                                // ["a.jpg","b.jpg"] gives "a.jpg,b.jpg".
                                for (k in 0 until jsonArray.length()) {
                                    if (k == jsonArray.length() - 1) {
                                        sb.append(jsonArray[k])
                                    } else {
                                        sb.append(jsonArray[k]).append(",")
                                    }
                                }
                                streamDataModel.setExtra(sb.toString())
                            } else {
                                if (mainObject.has("backdrop_path")) {
                                    // A plain value is stored in getString's text form.
                                    streamDataModel.setExtra(mainObject.getString("backdrop_path"))
                                }
                            }
                        }
                    }
                    streamDataModels.add(streamDataModel)
                }
                // The listener gets the list only after every element has been parsed. An
                // exception inside the loop discards the list and reports onError for this
                // category instead.
                callBack.onStreamsLoaded(streamDataModels, category)
            } catch (e: Exception) {
                callBack.onError(category)
            }
        } else {
            val rawResponse = response.raw()
            val responseCode = rawResponse.code()
            // Only 301 and 302 redirects are followed; any other failed or empty response goes to
            // onError.
            if (responseCode == 301 || responseCode == 302) {
                val location = rawResponse.header("Location", null)
                if (location != null) {
                    val split = location.split("/player_api.php")
                    val baseUrl = split[0]
                    val listener = this.callBack
                    try {
                        val apiRequest = ApiClient.getPlayerApi(baseUrl)
                        // Credentials come from SessionPrefs, and missing preferences or keys
                        // become empty strings rather than null.
                        val username: String =
                            SessionPrefs.prefs?.getString("username", "").orEmpty()
                        val password: String =
                            SessionPrefs.prefs?.getString("password", "").orEmpty()
                        // The retry always asks for get_series and uses that as the new callback's
                        // category, so a further redirect is handled the same way.
                        val requestCall = apiRequest.getPlayerInfo(username, password, "get_series")
                        requestCall?.enqueue(SeriesCallback(listener, "get_series"))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Errors while building the retry are also reported under get_series.
                        listener.onError("get_series")
                    }
                } else {
                    callBack.onError(category)
                }
            } else {
                callBack.onError(category)
            }
        }
    }

    override fun onFailure(call: Call<com.google.gson.JsonElement>, t: Throwable) {
        // Transport failures report onError with this callback's category, the same as an
        // unparseable response.
        callBack.onError(category)
    }
}
