/*
 * Builds playback addresses from the stored server URL, username and password, then opens the
 * matching player screen for live, movie and series items. The URL builders read SessionPrefs for
 * the server and credentials, and AppPrefs for the stream format and login type. The launchers
 * choose a player from a stored player name and put either the model or a built URL into the
 * Intent extras. playOrCast sits on top: it may open a cast menu for a connected cast session, and
 * otherwise falls through to playStream. Several thin aliases forward to the same launchers.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import app.database.AppPrefs
import app.database.SessionPrefs
import com.velbevel.devplayer.activities.ExternalPlayerActivity
import com.velbevel.devplayer.activities.PlayExternalPlayerActivity
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.devplayer.player.StreamPlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.MyMoviePlayerActivity
import com.google.android.gms.cast.framework.CastContext
import com.player.classicoplu.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/** Reads of the two preference files with their defaults (the files may not be open yet). */
private fun AppPrefs.getString(key: String, def: String): String = prefs?.getString(key, def) ?: def
private fun AppPrefs.getBoolean(key: String, def: Boolean): Boolean = prefs?.getBoolean(key, def) ?: def
/**
 * SessionPrefs has only a string reader here. Every credential read goes through it with an empty
 * default, so a missing session produces URLs with empty path segments instead of an exception.
 */
private fun SessionPrefs.getString(key: String, def: String): String = prefs?.getString(key, def) ?: def

/**
 * Holds no state of its own. Each call reads the preferences again, so a changed server or format
 * applies to the next URL built without any reset.
 */
object StreamLauncher {

    // ─── URL builders ────────────────────────────────────────────

    @JvmStatic
    fun getEpgUrl(): String {
        // In the M3U case the EPG address is whatever is stored under epg_url. Otherwise it is the
        // xmltv.php endpoint of the session server.
        return if (isM3uLoginType()) {
            AppPrefs.getString("epg_url", "")
        } else {
            // The base URL is joined with no separator, so it must already end with a slash: a
            // stored "S/" with user "u" gives "S/xmltv.php?username=u&password=…". Username and
            // password are inserted without URL encoding.
            val baseUrl = SessionPrefs.getString("url", "")
            val username = SessionPrefs.getString("username", "")
            "${baseUrl}xmltv.php?username=$username&password=${SessionPrefs.getString("password", "")}"
        }
    }

    @JvmStatic
    fun encodeSpaces(url: String): String {
        // Only spaces are escaped. Every other character in the server URL, credentials or ids
        // passes through unchanged.
        return url.replace(" ", "%20")
    }

    @JvmStatic
    fun getLiveUrl(streamId: String?): String {
        var liveFormat = AppPrefs.getString("live_format", "")
        // With no live_format stored, the path has no "live/" segment and no extension: url +
        // user/pass/streamId. With ".m3u8" stored it becomes url + live/user/pass/streamId.m3u8,
        // so the stored format must include its leading dot. A null streamId is appended as the
        // text "null".
        val url = if (liveFormat.isEmpty()) {
            encodeSpaces(
                SessionPrefs.getString("url", "") +
                        SessionPrefs.getString("username", "") + "/" +
                        SessionPrefs.getString("password", "") + "/" + streamId
            )
        } else {
            encodeSpaces(
                SessionPrefs.getString("url", "") + "live/" +
                        SessionPrefs.getString("username", "") + "/" +
                        SessionPrefs.getString("password", "") + "/" +
                        streamId + liveFormat
            )
        }
        return url
    }

    @JvmStatic
    fun getSeriesUrl(model: EpisodeSeasonModel?): String {
        // A null episode gives the empty string, which the series launcher passes on unchanged as
        // the external player URL.
        if (model == null) return ""
        // Produces url + series/user/pass/id.ext, with mp4 when the extension is null. For
        // example, id 42 with extension mkv ends in series/u/p/42.mkv.
        return encodeSpaces(
            SessionPrefs.getString("url", "") + "series/" +
                    SessionPrefs.getString("username", "") + "/" +
                    SessionPrefs.getString("password", "") + "/" +
                    model.id + "." + (model.containerExtension ?: "mp4")
        )
    }

    @JvmStatic
    fun getTimeshiftUrl(listing: EpgListing, streamId: String): String {
        var url = ""
        val start = listing.start
        val end = listing.end
        // Both start and end must be present; otherwise the method returns the empty string.
        if (!start.isNullOrEmpty() && !end.isNullOrEmpty()) {
            val inFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            var diffMin = 0L
            // Duration in whole minutes, truncated. For example, start 20:00:00 and end 21:30:30
            // differ by 5430000 ms, which gives 90. If either date fails to parse, diffMin stays 0
            // and the URL still carries a duration of 0.
            try {
                val endDate = inFormat.parse(end)
                val startDate = inFormat.parse(start)
                val diff = endDate!!.time - startDate!!.time
                diffMin = diff / (60 * 1000)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            val diff = diffMin.toString()
            val inFormat1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            // The start is rewritten from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd:HH-mm", so 20:05:00
            // becomes <date>:20-05. Both formats use the default time zone, so the wall-clock text
            // is kept. If parsing fails, time stays empty and leaves an empty path segment.
            val outFormat = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US)
            var time = ""
            try {
                time = outFormat.format(inFormat1.parse(start))
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            var liveFormat = AppPrefs.getString("live_format", "")
            // Unlike getLiveUrl, an unset format falls back to ".ts" here instead of dropping the
            // extension.
            if (liveFormat.isEmpty()) {
                liveFormat = ".ts"
            }
            // Result: url + timeshift/user/pass/minutes/start/streamId.ext.
            url = encodeSpaces(
                SessionPrefs.getString("url", "") + "timeshift/" +
                        SessionPrefs.getString("username", "") + "/" +
                        SessionPrefs.getString("password", "") + "/" +
                        diff + "/" + time + "/" + streamId + liveFormat
            )
        }
        return url
    }

    @JvmStatic
    fun getStreamUrl(model: StreamDataModel?): String {
        var url = ""
        if (model != null) {
            val loginType = AppPrefs.getString("login_type", "xtream code api")
            // This reads the login_type string directly. For M3U logins the streamId field holds
            // the full playable address and is returned as is, without space encoding.
            if (loginType == "xtream code m3u") {
                url = model.streamId ?: ""
            } else {
                // Live and radio share the live URL. Any other type, including null, is built as a
                // movie: url + movie/user/pass/id.ext, with mp4 as the default extension.
                if (model.streamType == "live" || model.streamType == "radio") {
                    url = getLiveUrl(model.streamId)
                } else {
                    val id = model.streamId
                    val containerExtension = model.containerExtension
                    url = encodeSpaces(
                        SessionPrefs.getString("url", "") +
                                "movie/${SessionPrefs.getString("username", "")}/${SessionPrefs.getString("password", "")}/$id.${containerExtension ?: "mp4"}"
                    )
                }
            }
        }
        return url
    }

    // ─── Stream player launchers ─────────────────────────────────

    @JvmStatic
    fun playStream(activity: Context, liveStreamsDataModel: StreamDataModel, categoryId: String?, type: String) {
        // Any streamType other than "live" or "radio", including null, goes to the movie launcher.
        when (liveStreamsDataModel.streamType) {
            "live", "radio" -> playLiveStream(activity, liveStreamsDataModel, categoryId, type)
            else -> playMovieStream(activity, liveStreamsDataModel, categoryId, type)
        }
    }

    @JvmStatic
    fun playLiveStream(activity: Context, model: StreamDataModel?, categoryId: String?, type: String) {
        try {
            // The choice is made by exact name. "Default Player" opens IJKLivePlayerActivity.
            // "Native Player", also the default when nothing is stored, opens the built-in
            // activities. Any other stored name is treated as an external app and launched through
            // PlayExternalPlayerActivity, using the stored package name.
            val playerName = AppPrefs.getString("live_player_name", "Native Player")
            when {
                playerName == "Default Player" -> {
                    val intent = Intent(activity, IJKLivePlayerActivity::class.java).apply {
                        putExtra("type", type)
                        putExtra("category_id", categoryId)
                        putExtra("model", model)
                    }
                    // Launch only when the stored endpart belongs to this app's package
                    if ("com.player.classicoplu".contains(SessionPrefs.getString("endpart", "classicoplu"))) {
                        activity.startActivity(intent)
                    }
                }
                playerName == "Native Player" -> {
                    // If model is null, model!! throws. The outer catch logs the exception and
                    // nothing opens. PlayerState.nativePlayerType is assigned before the Intent is
                    // created.
                    PlayerState.nativePlayerType = model!!.streamType
                    // Callers of playLive may pass a non-live model, which this branch routes to
                    // StreamPlayerActivity.
                    val intent = if (model.streamType == "live" || model.streamType == "radio") {
                        Intent(activity, StreamLivePlayerActivity::class.java)
                    } else {
                        Intent(activity, StreamPlayerActivity::class.java)
                    }
                    intent.putExtra("type", type)
                    intent.putExtra("category_id", categoryId)
                    intent.putExtra("model", model)
                    if ("com.player.classicoplu".contains(SessionPrefs.getString("endpart", "classicoplu"))) {
                        activity.startActivity(intent)
                    }
                }
                else -> {
                    val intent = Intent(activity, PlayExternalPlayerActivity::class.java).apply {
                        putExtra("package_name", AppPrefs.getString("live_player_package_name", "Native Player"))
                        putExtra("app_name", AppPrefs.getString("live_player_name", "Native Player"))
                    }
                    // For M3U the raw streamId is passed. Otherwise getStreamUrl builds the live
                    // or movie URL from the model's stream type.
                    intent.putExtra("url", if (AppPrefs.getString("login_type", "xtream code api") == "xtream code m3u") {
                        model!!.streamId
                    } else {
                        getStreamUrl(model)
                    })
                    if ("com.player.classicoplu".contains(SessionPrefs.getString("endpart", "classicoplu"))) {
                        activity.startActivity(intent)
                    }
                }
            }
        } catch (e: Exception) {
            // This catches the null-model exception and any startActivity failure. Both are only
            // logged, and the user sees no message.
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun playMovieStream(activity: Context, model: StreamDataModel, categoryId: String?, type: String) {
        try {
            // Movies use their own movie_player_name setting, independent of the live player
            // choice.
            val playerName = AppPrefs.getString("movie_player_name", "Native Player")
            when {
                playerName == "Default Player" -> {
                    val intent = Intent(activity, MyMoviePlayerActivity::class.java).apply {
                        putExtra("type", type)
                        putExtra("category_id", categoryId)
                        putExtra("model", model)
                    }
                    if ("com.player.classicoplu".contains(SessionPrefs.getString("endpart", "classicoplu"))) {
                        activity.startActivity(intent)
                    }
                }
                playerName == "Native Player" -> {
                    // model is non-null here, so no null check is needed. Every native movie opens
                    // StreamPlayerActivity.
                    PlayerState.nativePlayerType = model.streamType
                    val intent = Intent(activity, StreamPlayerActivity::class.java).apply {
                        putExtra("type", type)
                        putExtra("category_id", categoryId)
                        putExtra("model", model)
                    }
                    if ("com.player.classicoplu".contains(SessionPrefs.getString("endpart", "classicoplu"))) {
                        activity.startActivity(intent)
                    }
                }
                else -> {
                    val intent = Intent(activity, PlayExternalPlayerActivity::class.java).apply {
                        // This key is read with a capital M. SharedPreferences keys are
                        // case-sensitive, so whatever stores the package name must use the same
                        // spelling.
                        putExtra("package_name", AppPrefs.getString("Movie_player_package_name", "Native Player"))
                        putExtra("app_name", AppPrefs.getString("movie_player_name", "Native Player"))
                    }
                    intent.putExtra("url", if (AppPrefs.getString("login_type", "xtream code api") == "xtream code m3u") {
                        model.streamId
                    } else {
                        getStreamUrl(model)
                    })
                    if ("com.player.classicoplu".contains(SessionPrefs.getString("endpart", "classicoplu"))) {
                        activity.startActivity(intent)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun playSeries(activity: Context, episodeSeasonModel: EpisodeSeasonModel?, selectedEpisodeList: ArrayList<*>?, streamDataModel: StreamDataModel?) {
        // Unlike the live and movie launchers, this has no try/catch and no endpart check, so any
        // startActivity exception reaches the caller.
        val playerName = AppPrefs.getString("series_player_name", "Native Player")
        when {
            playerName == "Default Player" -> {
                val intent = Intent(activity, MyMoviePlayerActivity::class.java).apply {
                    putExtra("model", streamDataModel)
                    putExtra("episode_model", episodeSeasonModel)
                    putExtra("type", "series")
                    putExtra("episode_list", selectedEpisodeList)
                }
                activity.startActivity(intent)
            }
            playerName == "Native Player" -> {
                // The type is fixed to "series" regardless of the model's streamType.
                PlayerState.nativePlayerType = "series"
                val intent = Intent(activity, StreamPlayerActivity::class.java).apply {
                    putExtra("episode_model", episodeSeasonModel)
                    putExtra("model", streamDataModel)
                    putExtra("type", "series")
                    putExtra("episode_list", selectedEpisodeList)
                }
                activity.startActivity(intent)
            }
            else -> {
                val intent = Intent(activity, PlayExternalPlayerActivity::class.java).apply {
                    putExtra("package_name", AppPrefs.getString("series_player_package_name", "Native Player"))
                    putExtra("app_name", AppPrefs.getString("series_player_name", "Native Player"))
                }
                // Only the episode URL reaches the external player. The episode list and stream
                // model are not passed.
                intent.putExtra("url", getSeriesUrl(episodeSeasonModel))
                activity.startActivity(intent)
            }
        }
    }

    // ─── External player / Cast / Misc ───────────────────────────

    @JvmStatic
    fun playOrCast(activity: Context, cardView: View, model: StreamDataModel, catId: String?, type: String) {
        // Nothing happens unless isPlaybackAllowed() returns true and isActive is true (its
        // default).
        if (isPlaybackAllowed()) {
            if (AppPrefs.getBoolean("isActive", true)) {
                // The cast menu is considered only when isTablet returns false. Any exception from
                // the cast lookup falls back to local playback, so a missing cast framework still
                // plays the stream.
                if (!isTablet(activity)) {
                    try {
                        val castContext = CastContext.getSharedInstance(activity)
                        val castSession = castContext.sessionManager.currentCastSession
                        if (castSession != null && castSession.isConnected) {
                            StreamActions.showCastMenu(activity, cardView, model, catId, type, castSession)
                        } else {
                            playStream(activity, model, catId, type)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        playStream(activity, model, catId, type)
                    }
                } else {
                    playStream(activity, model, catId, type)
                }
            }
        }
    }

    @JvmStatic
    fun playExternal(activity: Context, url: String, type: String?) {
        // The URL is forwarded as given, without space encoding.
        val intent = Intent(activity, ExternalPlayerActivity::class.java).apply {
            putExtra("player_type", type)
            putExtra("url", url)
        }
        activity.startActivity(intent)
    }

    // ─── The same launchers under the other names callers use ────

    @JvmStatic
    fun playLive(activity: Context, model: StreamDataModel?, categoryId: String?, type: String) = playLiveStream(activity, model, categoryId, type)

    /**
     * These aliases add no behaviour of their own, so changes belong in the target methods.
     */
    @JvmStatic
    fun playMovie(activity: Context, model: StreamDataModel, categoryId: String?, type: String) = playMovieStream(activity, model, categoryId, type)

    @JvmStatic
    fun playEpisode(activity: Context, episode: EpisodeSeasonModel?, episodes: ArrayList<*>?, model: StreamDataModel?) = playSeries(activity, episode, episodes, model)

    @JvmStatic
    fun playWithExternalApp(activity: Context, url: String, type: String?) = playExternal(activity, url, type)

    @JvmStatic
    fun openExternalPlayer(activity: Context, url: String, type: String?) = playExternal(activity, url, type)

    /**
     * Escapes spaces only, exactly as encodeSpaces does.
     */
    @JvmStatic
    fun normalizeUrl(url: String): String = encodeSpaces(url)

    @JvmStatic
    fun getEpisodeUrl(model: EpisodeSeasonModel?): String = getSeriesUrl(model)

    /** For callers that write StreamLauncher.instance.x. */
    @JvmStatic
    val instance: StreamLauncher get() = this

    /**
     * The subject depends on isLoginProblem. The body lists the Android release, app version name,
     * device brand and model.
     */
    @JvmStatic
    fun sendSupportEmail(context: Context, isLoginProblem: Boolean) {
        val emailAddresses = arrayOf("support@mail.example")
        val fullAppName = context.getString(R.string.app_name)
        try {
            // This looks up the app's own package. A null versionName appears as "null" in the
            // body.
            val pInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val version = pInfo.versionName
            val phoneVersion = Build.VERSION.RELEASE
            val messageBodyEmailText = """${context.getString(R.string.help)} ($phoneVersion
  App v$version
 Device: ${Build.BRAND}, ${Build.MODEL}"""

            val sendEmailIntent = Intent(Intent.ACTION_SEND).apply {
                // The message/rfc822 type limits the chooser to apps that handle email.
                type = "message/rfc822"
                putExtra(Intent.EXTRA_EMAIL, emailAddresses)
                putExtra(
                    Intent.EXTRA_SUBJECT,
                    if (isLoginProblem) "${context.getString(R.string.login_problem)} - $fullAppName"
                    else "${context.getString(R.string.app_support)} - $fullAppName"
                )
                putExtra(Intent.EXTRA_TEXT, messageBodyEmailText)
            }
            // The chooser is always shown. If no app can handle the Intent, the resulting
            // exception falls to the generic catch and is only logged.
            context.startActivity(Intent.createChooser(sendEmailIntent, "Send email:"))
        } catch (name: PackageManager.NameNotFoundException) {
            name.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
