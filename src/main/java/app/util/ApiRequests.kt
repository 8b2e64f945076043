/*
 * Fetches a stream's short EPG and a series' episode list from a player_api.php style server
 * through Retrofit. Each fetch method builds a PlayerApi client for the given base URL, adds the
 * username and password saved in SessionPrefs, and enqueues an asynchronous call that one of the
 * nested callback classes answers. On a 301 or 302 reply those callbacks cut the Location header
 * back to a base URL and call the same fetch method again. The series callback turns either of two
 * JSON shapes into EpisodeSeasonModel objects and can store them in the shared SeriesCache.
 */
package app.util

import app.database.SessionPrefs
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.SingleEPGModel
import com.player.classicoplu.R
import app.cache.SeriesCache
import org.json.JSONArray
import org.json.JSONObject
import app.listeners.EpgCallback
import app.listeners.SeriesCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ApiRequests {

    /**
     * Requests the short EPG for streamId and reports through callBack with onEpgLoaded or
     * onError. When limited is true the limited endpoint is used with a fixed extra argument of 0,
     * and the flag is handed to the callback so a redirect retry asks for the same variant.
     */
    fun fetchShortEpg(baseUrl: String?, streamId: String?, limited: Boolean, callBack: EpgCallback) {
        try {
            // A client is built per call for baseUrl, which lets the redirect path point the retry
            // at a different host; any exception while building the client or the call is caught
            // below and reported as onError.
            val retrofit = ApiFactory.instance.create(baseUrl)
            val apiService = retrofit.create(PlayerApi::class.java)
            // Missing prefs or a missing key both fall back to an empty string, so the request is
            // still sent, with blank credentials.
            val userName = SessionPrefs.prefs?.getString("username", "") ?: ""
            val key = SessionPrefs.prefs?.getString("password", "") ?: ""

            val call = if (limited) {
                apiService.getShortEpgLimited(userName, key, "get_short_epg", streamId, 0)
            } else {
                apiService.getShortEpg(userName, key, "get_short_epg", streamId)
            }
            // The request runs asynchronously, so this method returns before ShortEpgCallback
            // delivers the result.
            call?.enqueue(ShortEpgCallback(callBack, streamId, limited))

        } catch (e: Exception) {
            // Only errors thrown while setting up the request land here; network failures arrive
            // later in ShortEpgCallback.onFailure.
            e.printStackTrace()
            callBack.onError()
        }
    }

    /**
     * Requests get_series_info for seriesId and hands the parsed episodes to callback.
     * backdropPath is copied onto every episode model, and cache decides whether the finished list
     * also replaces SeriesCache.episodes. callback may be null, in which case the request still
     * runs and caching still happens.
     */
    fun fetchSeriesInfo(seriesId: String, baseUrl: String?, backdropPath: String?, cache: Boolean = true, callback: SeriesCallback?) {
        try {
            // The list is created here and filled by SeriesInfoCallback; a redirect retry calls
            // this method again and so starts with a new empty list.
            val episodes = ArrayList<EpisodeSeasonModel>()

            val retrofit = ApiFactory.instance.create(baseUrl)
            val apiService = retrofit.create(PlayerApi::class.java)
            val userName = SessionPrefs.prefs?.getString("username", "") ?: ""
            val key = SessionPrefs.prefs?.getString("password", "") ?: ""
            val call = apiService.getSeriesInfo(
                userName, key, "get_series_info", seriesId
            )
            call?.enqueue(SeriesInfoCallback(backdropPath, seriesId, episodes, cache, callback))
        } catch (e: Exception) {
            e.printStackTrace()
            // Setup failures report a fixed English message, while parse failures later report the
            // no_data_found string resource.
            callback?.onError("Something went wrong, Please try again")
        }
    }

    /**
     * Delivers the result of a short EPG request; streamId and limited are kept only so a redirect
     * can repeat the same request against the new base URL.
     */
    class ShortEpgCallback(
        private val callback: EpgCallback,
        private val streamId: String?,
        private val limited: Boolean
    ) : Callback<SingleEPGModel> {

        /**
         * A 2xx reply with a body goes to onEpgLoaded; a 2xx reply with a null body, any
         * non-redirect error code, or a redirect without a Location header goes to onError.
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
                // Only 301 and 302 are followed; other codes, including other redirect codes such
                // as 307, fall through to onError.
                val code = response.raw().code()
                if (code == 301 || code == 302) {
                    val location = response.raw().header("Location")
                    if (location != null) {
                        // Everything from the first "/player_api.php" on is dropped, so a Location
                        // of "<base>/player_api.php?username=..." gives "<base>"; a Location
                        // without that text is used whole.
                        val url =
                            location.split("/player_api.php")[0]
                        // Each redirect issues a fresh request with the same callBack, so the
                        // listener is answered by the last request in the chain.
                        fetchShortEpg(url, streamId, limited, callback)
                    } else {
                        callback.onError()
                    }
                } else {
                    callback.onError()
                }
            }
        }

        /**
         * Transport failures such as timeouts or unreachable hosts end here and are reported
         * without a redirect retry.
         */
        override fun onFailure(call: Call<SingleEPGModel>, t: Throwable) {
            t.printStackTrace()
            callback.onError()
        }
    }

    /**
     * Parses a get_series_info reply into episodes and reports onSuccess with that list or onError
     * with a message; every listener call is null-safe because callback is optional.
     */
    class SeriesInfoCallback(
        private val backdropPath: String?,
        private val seriesId: String,
        private val episodes: ArrayList<EpisodeSeasonModel>,
        private val cache: Boolean,
        private val callback: SeriesCallback?
    ) : Callback<com.google.gson.JsonObject> {

        override fun onResponse(
            call: Call<com.google.gson.JsonObject>, response: Response<com.google.gson.JsonObject>
        ) {
            if (response.isSuccessful) {
                val seriesInfoResponse = response.body()
                if (seriesInfoResponse != null) {
                    // The Gson tree is written back to text and re-read as an org.json JSONObject,
                    // so all parsing below works on org.json types.
                    val json = com.google.gson.Gson().toJson(seriesInfoResponse)
                    try {
                        val jsonObject = JSONObject(json)
                        // First shape: "episodes" is an object mapping season keys to arrays of
                        // episode objects. If it is an array instead, getJSONObject throws and the
                        // catch below tries the second shape; if the key is missing, no_data_found
                        // is reported.
                        if (jsonObject.has("episodes")) {
                            val jsonObjectEpisode =
                                jsonObject.getJSONObject("episodes")
                            if (jsonObjectEpisode != null) {
                                // Keys are visited in the order JSONObject.keys() yields them, and
                                // values that are not arrays are skipped, so the list order
                                // follows that key order rather than any season number.
                                val keys = jsonObjectEpisode.keys()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    if (jsonObjectEpisode[key] is JSONArray) {
                                        // The array is rebuilt from its text, giving a separate
                                        // JSONArray with the same contents.
                                        val jsonArrayEpisode =
                                            JSONArray(jsonObjectEpisode[key].toString())
                                        for (i in 0 until jsonArrayEpisode.length()) {
                                            val episodeObject = jsonArrayEpisode.getJSONObject(i)
                                            val episodeSeasonModel = EpisodeSeasonModel()
                                            episodeSeasonModel.backdropPath = backdropPath
                                            // In this shape the added field is set to seriesId,
                                            // not read from the episode JSON as the second shape
                                            // does.
                                            episodeSeasonModel.added = seriesId
                                            // Every field is optional: a missing key leaves the
                                            // model's default, but a present id or season that is
                                            // not numeric makes getInt throw, which sends the
                                            // whole reply to the second-shape attempt.
                                            if (episodeObject.has("id")) {
                                                episodeSeasonModel.id =
                                                    episodeObject.getInt("id")
                                            }
                                            if (episodeObject.has("title")) {
                                                episodeSeasonModel.title =
                                                    episodeObject.getString("title")
                                            }
                                            if (episodeObject.has("container_extension")) {
                                                episodeSeasonModel.containerExtension =
                                                    episodeObject.getString("container_extension")
                                            }
                                            if (episodeObject.has("season")) {
                                                episodeSeasonModel.season =
                                                    episodeObject.getInt("season")
                                            }
                                            // optJSONObject returns null when "info" is not an
                                            // object, so an info string or array is ignored
                                            // instead of failing the parse.
                                            if (episodeObject.has("info")) {
                                                val jsonObjectInfo =
                                                    episodeObject.optJSONObject("info")
                                                if (jsonObjectInfo != null) {
                                                    if (jsonObjectInfo.has("movie_image")) {
                                                        episodeSeasonModel.movieImage =
                                                            jsonObjectInfo.getString(
                                                                "movie_image"
                                                            )
                                                    }
                                                    if (jsonObjectInfo.has("plot")) {
                                                        episodeSeasonModel.plot =
                                                            jsonObjectInfo.getString("plot")
                                                    }
                                                    if (jsonObjectInfo.has("releasedate")) {
                                                        episodeSeasonModel.releaseDate =
                                                            jsonObjectInfo.getString("releasedate")
                                                    }
                                                    if (jsonObjectInfo.has("rating")) {
                                                        episodeSeasonModel.rating =
                                                            jsonObjectInfo.getString("rating")
                                                    }
                                                    if (jsonObjectInfo.has("name")) {
                                                        episodeSeasonModel.name =
                                                            jsonObjectInfo.getString("name")
                                                    }
                                                    if (jsonObjectInfo.has("duration")) {
                                                        episodeSeasonModel.duration =
                                                            jsonObjectInfo.getString("duration")
                                                    }
                                                }
                                            }
                                            episodes.add(episodeSeasonModel)
                                        }
                                    }
                                }
                                // SeriesCache.episodes is set to this same list instance, so later
                                // changes the listener makes to the list are visible through the
                                // cache.
                                if (cache) {
                                    SeriesCache.episodes = episodes
                                }
                                // An "episodes" object with no array values still succeeds, with
                                // an empty list.
                                callback?.onSuccess(episodes)
                            }
                        } else {
                            callback?.onError(AppActivity.appContext.getString(R.string.no_data_found))
                        }
                    } catch (e: Exception) {
                        // Fallback: episodes given as an array of season arrays
                        try {
                            // Reached on any exception from the first shape, such as "episodes"
                            // being an array or an id that getInt cannot read.
                            val jsonObject = JSONObject(json)
                            // getJSONArray throws if "episodes" is not an array, which leads to
                            // the no_data_found report below.
                            val jsonObjectEpisode = jsonObject.getJSONArray("episodes")
                            if (jsonObjectEpisode != null) {
                                for (i in 0 until jsonObjectEpisode.length()) {
                                    // Each element is turned back into a JSONArray through its
                                    // text, so an element that is not an array of objects throws
                                    // and fails the whole reply.
                                    val jsonArrayEpisode = JSONArray(jsonObjectEpisode[i].toString())
                                    for (j in 0 until jsonArrayEpisode.length()) {
                                        val episodeObject = jsonArrayEpisode.getJSONObject(j)
                                        val episodeSeasonModel = EpisodeSeasonModel()
                                        episodeSeasonModel.backdropPath = backdropPath
                                        if (episodeObject.has("id")) {
                                            episodeSeasonModel.id =
                                                episodeObject.getInt("id")
                                        }
                                        if (episodeObject.has("title")) {
                                            episodeSeasonModel.title =
                                                episodeObject.getString("title")
                                        }
                                        if (episodeObject.has("container_extension")) {
                                            episodeSeasonModel.containerExtension =
                                                episodeObject.getString("container_extension")
                                        }
                                        // This shape reads added from the episode itself and
                                        // leaves the model default when it is absent.
                                        if (episodeObject.has("added")) {
                                            episodeSeasonModel.added =
                                                episodeObject.getString("added")
                                        }
                                        if (episodeObject.has("season")) {
                                            episodeSeasonModel.season =
                                                episodeObject.getInt("season")
                                        }
                                        if (episodeObject.has("info")) {
                                            val jsonObjectInfo =
                                                episodeObject.optJSONObject("info")
                                            if (jsonObjectInfo != null) {
                                                if (jsonObjectInfo.has("movie_image")) {
                                                    episodeSeasonModel.movieImage =
                                                        jsonObjectInfo.getString("movie_image")
                                                }
                                                if (jsonObjectInfo.has("plot")) {
                                                    episodeSeasonModel.plot =
                                                        jsonObjectInfo.getString("plot")
                                                }
                                                if (jsonObjectInfo.has("releasedate")) {
                                                    episodeSeasonModel.releaseDate =
                                                        jsonObjectInfo.getString("releasedate")
                                                }
                                                if (jsonObjectInfo.has("rating")) {
                                                    episodeSeasonModel.rating =
                                                        jsonObjectInfo.getString("rating")
                                                }
                                                if (jsonObjectInfo.has("name")) {
                                                    episodeSeasonModel.name =
                                                        jsonObjectInfo.getString("name")
                                                }
                                                if (jsonObjectInfo.has("duration")) {
                                                    episodeSeasonModel.duration =
                                                        jsonObjectInfo.getString("duration")
                                                }
                                            }
                                        }
                                        episodes.add(episodeSeasonModel)
                                    }
                                }
                                if (cache) {
                                    SeriesCache.episodes = episodes
                                }
                                callback?.onSuccess(episodes)
                            }
                        } catch (e2: Exception) {
                            // A reply matching neither shape ends here with no_data_found.
                            callback?.onError(AppActivity.appContext.getString(R.string.no_data_found))
                        }
                    }
                } else {
                    // A 2xx reply with no body reports no_data_found rather than the network
                    // message used for error codes.
                    callback?.onError(AppActivity.appContext.getString(R.string.no_data_found))
                }
            } else {
                val code = response.raw().code()
                // Redirects are followed as in ShortEpgCallback: the Location is cut at
                // "/player_api.php" and fetchSeriesInfo runs again with the same seriesId,
                // backdropPath, cache flag and callback.
                if (code == 301 || code == 302) {
                    val location = response.raw().header("Location")
                    if (location != null) {
                        val url = location.split(
                            "/player_api.php"
                        )[0]
                        fetchSeriesInfo(seriesId, url, backdropPath, cache, callback)
                    } else {
                        callback?.onError("Something went wrong, Please try again")
                    }
                } else {
                    // Any other non-2xx code, including 4xx and 5xx replies, reports this fixed
                    // message.
                    callback?.onError("Network error occured! Please try again")
                }
            }
        }

        /**
         * Unlike the EPG callback, the throwable is not printed; the caller only receives the
         * generic message.
         */
        override fun onFailure(call: Call<com.google.gson.JsonObject>, t: Throwable) {
            callback?.onError("Something went wrong, Please try again")
        }
    }
}
