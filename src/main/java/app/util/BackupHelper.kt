/*
 * Saves selected app data (saved accounts, favourites, playlists, recent watches, parental-control
 * categories, external players and settings) into one JSON string keyed by table name, and
 * restores each section into its database or into AppPrefs. createBackupJson reads the databases
 * and preferences, and every stream section shares streamToJson. Each restore function takes the
 * matching array or object from that JSON, parses every entry with Gson or key by key, and inserts
 * rows, so key names must stay the same on both sides. Sections with no rows are left out of the
 * JSON, and each restore function does nothing on a null or empty array. The remaining functions
 * resolve and create the storage folders for backups and recordings, and load images through
 * Glide.
 */
package app.util

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteFullException
import android.os.Build
import android.os.Environment
import android.util.Log
import android.widget.ImageView
import app.database.AppPrefs
import app.database.ExternalPlayerRepo
import app.database.MultiUserDatabase
import app.database.ParentalControlDb
import app.database.RecentWatchDatabase
import app.database.StreamDbHelper
import com.bumptech.glide.Glide
import com.velbevel.devplayer.activities.BackUpActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.models.StreamDataModel
import com.google.gson.Gson
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

// The settings as properties, and RecentWatchDatabase's open database, under the names used here.
private val AppPrefs.themes get() = getThemes()
private val AppPrefs.language get() = getLanguage()
private val AppPrefs.timeFormat get() = getTimeFormat()
private val AppPrefs.liveFormat get() = getLiveFormat()
private val AppPrefs.catchupPlayerPackageName get() = getCatchupPlayerPackageName()
private val AppPrefs.catchupPlayerName get() = getCatchupPlayerName()
private val AppPrefs.seriesPlayerPackageName get() = getSeriesPlayerPackageName()
private val AppPrefs.seriesPlayerName get() = getSeriesPlayerName()
private val AppPrefs.livePlayerPackageName get() = getLivePlayerPackageName()
private val AppPrefs.livePlayerName get() = getLivePlayerName()
private val AppPrefs.moviePlayerPackageName get() = getMoviePlayerPackageName()
private val AppPrefs.moviePlayerName get() = getMoviePlayerName()
private val AppPrefs.epgTimeShift get() = getEpgTimeShift()
private val AppPrefs.isSubTitleEnable get() = isSubTitleEnable()
private val AppPrefs.isHideParentalLockedCat get() = isHideParentalLockedCat()
private val AppPrefs.isAutoBootEnabled get() = isAutoBootEnabled()
private val AppPrefs.isAutoPlay get() = isAutoPlay()
private val AppPrefs.isHideAllLiveCat get() = isHideAllLiveCat()
private val AppPrefs.isHideAllMovieCat get() = isHideAllMovieCat()
private val AppPrefs.isHideAllSeriesCat get() = isHideAllSeriesCat()
private val AppPrefs.isHideLiveTv get() = isHideLiveTv()
/**
 * Declared var so each method below can point db at the readable or writable handle it has just
 * opened, then run its query, transaction and close calls through that same name.
 */
private var RecentWatchDatabase.database get() = db; set(v) { db = v }

/**
 * Holds no fields. Each function opens the database helpers it needs on each call and reads or
 * writes settings through AppPrefs.
 */
object BackupHelper {
    /**
     * Builds the JSON form of one stream row, which restoreStreams reads back. Several keys differ
     * from the field names: cast goes to "casts", extra to "backdrop_path" and rating5Based to
     * "rating_based_star". The fallback parser in restoreStreams uses these same keys, so renaming
     * one side loses that field on restore. With org.json, putting a null value removes the key
     * instead of writing null, so a field with no value has no key at all.
     */
    fun streamToJson(m: StreamDataModel, callFrom: String?): JSONObject {
        val json = JSONObject()
        json.put("num", m.num)
        json.put("userid", m.userId)
        json.put("name", m.name)
        json.put("stream_type", m.streamType)
        json.put("stream_id", m.streamId)
        json.put("series_id", m.seriesId)
        json.put("last_modified", m.lastModified)
        json.put("stream_icon", m.streamIcon)
        json.put("added", m.added)
        json.put("category_id", m.categoryId)
        json.put("category_name", m.categoryName)
        json.put("container_extension", m.containerExtension)
        json.put("plot", m.plot)
        json.put("casts", m.cast)
        json.put("director", m.director)
        json.put("genre", m.genre)
        json.put("releaseDate", m.releaseDate)
        json.put("rating", m.rating)
        json.put("rating_based_star", m.rating5Based)
        json.put("youtube_trailer", m.youtubeTrailer)
        json.put("actors", m.actors)
        json.put("cover", m.cover)
        json.put("cover_big", m.coverBig)
        json.put("movie_image", m.movieImage)
        json.put("backdrop_path", m.extra)
        json.put("description", m.description)
        json.put("epg_channel_id", m.epgChannelId)
        json.put("tv_archive", m.tvArchive)
        json.put("duration", m.duration)
        json.put("watchtime", m.watchtime)
        // For "playlist" the category name is written again with the same value, and
        // playlist_category_id is added. put replaces an existing key rather than adding a second
        // one. The "recent_watch_movie" branch rewrites watchtime with the value already set
        // above, so the output for that caller matches the common keys.
        if (callFrom == "playlist") {
            json.put("category_name", m.categoryName)
            json.put("playlist_category_id", m.playlistCategoryId)
        } else if (callFrom == "recent_watch_movie") {
            json.put("watchtime", m.watchtime)
        }
        return json
    }

    /**
     * Returns the app's root folder path, a fixed sub-folder that sits under the public Documents
     * folder from API level R (30) on and directly under the external storage root before that.
     */
    fun getAppDirectory(): String {
        val output = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).path + File.separator + "DLPlayer"
        } else {
            Environment.getExternalStorageDirectory().toString() + File.separator + "DLPlayer"
        }
        val folder = File(output)
        // mkdir makes only this last folder, and its result is ignored, so the path is returned
        // even when the folder could not be made. The sub-folder functions below call this first
        // so that their parent exists.
        if (!folder.exists()) {
            folder.mkdir()
        }
        return output
    }

    /**
     * Collects the chosen sections into one JSON object and returns it as a string. Each section
     * is stored under its table name ("table_favorite", "table_playlist_categories",
     * "table_playlist_stream", "table_recent_watches", "table_series_recent_watch",
     * "table_external_player", "table_parental_control") or under "settings". A section with no
     * rows is left out entirely rather than written as an empty array. The "multi_users" section
     * is read on every call, whatever the flags.
     */
    @JvmStatic
    fun createBackupJson(
        context: BackUpActivity,
        isFavourite: Boolean,
        isPlaylist: Boolean,
        isRecentwatch: Boolean,
        isParentalControl: Boolean,
        isExternalPlayer: Boolean,
        isSettings: Boolean
    ): String {
        // Reused for more than one section and reset to null before each section, so an array
        // built for one key is never written under another.
        var array: JSONArray?
        val json = JSONObject()
        // Each account's p1, p2 and p3 are stored under "username", "password" and "url".
        // restoreMultiUsers reads those same three keys back into the same fields.
        var multiUsers = MultiUserDatabase(context).getAllUsers()
        array = null
        if (multiUsers.isNotEmpty()) {
            val usersArray = JSONArray()
            multiUsers.forEach {
                val objectData = JSONObject()
                objectData.put("userid", it.userid)
                objectData.put("username", it.p1)
                objectData.put("password", it.p2)
                objectData.put("url", it.p3)
                objectData.put("type", it.type)
                objectData.put("name", it.name)
                usersArray.put(objectData)
            }
            array = usersArray
        }
        // When there are no users, array is still null, and putting null stores no key, so the
        // backup then has no "multi_users" entry.
        json.put("multi_users", array)
        if (isFavourite) {
            array = null
            // Rows are fetched with the "favourite" argument and serialized with callFrom
            // "favourite". That value matches neither branch in streamToJson, so only the common
            // keys are written.
            val favStream = StreamDbHelper(context).getStreams(
                "all",
                "favourite",
                "all"
            )
            if (favStream.isNotEmpty()) {
                val arr = JSONArray()
                favStream.forEach {
                    val streamJson = streamToJson(it, "favourite")
                    arr.put(streamJson)
                }
                array = arr
            }
            array?.let {
                json.put("table_favorite", it)
            }
        }
        // Playlist categories and playlist streams go under two separate keys, so either one can
        // be present without the other.
        if (isPlaylist) {
            var catArr: JSONArray? = null
            val playlistCat = StreamDbHelper(context).getCategories(
                "playlist_category",
                "all",
                true
            )
            if (playlistCat.isNotEmpty()) {
                val categories = JSONArray()
                playlistCat.forEach { item ->
                    val catJson = JSONObject()
                    // These four keys are what restorePlaylistCategories hands to Gson for
                    // CategoryModel, the same shape used for parental-control categories.
                    catJson.put("userid", item.userId)
                    catJson.put("category_id", item.categoryId)
                    catJson.put("category_name", item.categoryName)
                    catJson.put("category_type", item.categoryType)
                    categories.put(catJson)
                }
                catArr = categories
            }

            // Playlist streams use the "playlist" branch of streamToJson, so each entry also
            // carries playlist_category_id.
            var pcArr: JSONArray? = null
            val playlist = StreamDbHelper(context).getStreams(
                "all",
                "playlist",
                "all"
            )
            if (playlist.isNotEmpty()) {
                val streams = JSONArray()
                playlist.forEach { item ->
                    streams.put(streamToJson(item, "playlist"))
                }
                pcArr = streams
            }
            catArr?.let {
                json.put("table_playlist_categories", it)
            }
            pcArr?.let {
                json.put("table_playlist_stream", it)
            }
        }
        if (isRecentwatch) {
            // Fixed to "all", so the unfiltered query below is always chosen and the recent
            // watches of every user are read, not only those of the current userId.
            val streamType = "all"
            // The run block's value is rwArray, so response is null when no rows were read.
            val response = run {
                val watchDb = RecentWatchDatabase(context)
                var streams = ArrayList<StreamDataModel>()
                // The readable handle is stored in watchDb.database first, so rawQuery,
                // setTransactionSuccessful and endTransaction all act on the connection the
                // transaction was begun on.
                val readableDb = watchDb.readableDatabase
                watchDb.database = readableDb
                readableDb?.beginTransaction()
                val query = if (streamType == "all") {
                    "SELECT * FROM table_recent_watches ORDER BY id DESC"
                } else {
                    "SELECT * FROM table_recent_watches WHERE userid='" +
                        (AppPrefs.prefs?.getString("userId", "-1") ?: "-1") +
                        "' AND stream_type='" + streamType + "' ORDER BY id DESC"
                }
                var cursor: Cursor? = null
                try {
                    cursor = watchDb.database?.rawQuery(query, null)
                    // moveToFirst is false for an empty result, so the loop runs only when there
                    // is at least one row. Rows keep the query's order, highest id first.
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            streams.add(watchDb.cursorToStream(cursor))
                        } while (cursor.moveToNext())
                    }
                    // Reached only after every row has been read. If an exception is thrown, this
                    // line is skipped, the finally block still ends the transaction and closes the
                    // database, and the rows read so far are kept.
                    watchDb.database?.setTransactionSuccessful()
                    // AppUtils.filterStreams is applied only when watchDb.context is non-null. A
                    // null result leaves the unfiltered list in place.
                    val filtered = watchDb.context?.let { AppUtils.filterStreams(it, streams, streamType) }
                    if (filtered != null) {
                        streams = filtered
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Runs on success and on failure alike: the cursor is closed first, then the
                    // transaction is ended, and the database is closed last.
                    cursor?.close()
                    watchDb.database?.endTransaction()
                    watchDb.closeDatabase()
                }
                var rwArray: JSONArray? = null
                if (streams.isNotEmpty()) {
                    val arr = JSONArray()
                    streams.forEach {
                        arr.put(streamToJson(it, "recent_watch_movie"))
                    }
                    rwArray = arr
                }
                rwArray

            }

            // A second RecentWatchDatabase reads the series episodes in the same order as the
            // movie block above: begin, read, mark successful, end, close.
            val episodeDb = RecentWatchDatabase(context)
            val recentEpisodes = ArrayList<EpisodeSeasonModel>()
            // streamType is "all" here too, so the unfiltered query on table_series_recent_watch
            // is always used.
            val seriesQuery = if (streamType == "all") {
                "SELECT * FROM table_series_recent_watch ORDER BY id DESC"
            } else {
                "SELECT * FROM table_series_recent_watch WHERE userid='" +
                    (AppPrefs.prefs?.getString("userId", "-1") ?: "-1") + "' ORDER BY id DESC"
            }
            Log.i("query", "Recent Watch $seriesQuery")
            var episodeCursor: Cursor? = null
            try {
                val readableDb = episodeDb.readableDatabase
                episodeDb.database = readableDb
                readableDb?.beginTransaction()
                // cursorToEpisode turns each row into an EpisodeSeasonModel. If an exception is
                // thrown part way through, recentEpisodes keeps the rows read before it.
                episodeCursor = episodeDb.database?.rawQuery(seriesQuery, null)
                if (episodeCursor != null && episodeCursor.moveToFirst()) {
                    do {
                        recentEpisodes.add(episodeDb.cursorToEpisode(episodeCursor))
                    } while (episodeCursor.moveToNext())
                }
                episodeDb.database?.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                episodeCursor?.close()
                episodeDb.database?.endTransaction()
                episodeDb.closeDatabase()
            }
            val response2 = run {
                var episodeArray: JSONArray? = null
                if (recentEpisodes.isNotEmpty()) {
                    val epArray = JSONArray()
                    recentEpisodes.forEach {
                        val epJson = JSONObject()
                        // These keys are what restoreRecentSeriesWatch hands to Gson for
                        // EpisodeSeasonModel. extraInfo is written under "stream_icon" and the
                        // release date under lowercase "releasedate", unlike the "releaseDate"
                        // used by the stream sections.
                        epJson.put("id", it.id)
                        epJson.put("userid", it.userId)
                        epJson.put("name", it.name)
                        epJson.put("title", it.title)
                        epJson.put("series_id", it.seriesId)
                        epJson.put("stream_icon", it.extraInfo)
                        epJson.put("movie_image", it.movieImage)
                        epJson.put("added", it.added)
                        epJson.put("category_id", it.categoryId)
                        epJson.put("container_extension", it.containerExtension)
                        epJson.put("plot", it.plot)
                        epJson.put("casts", it.cast)
                        epJson.put("releasedate", it.releaseDate)
                        epJson.put("rating", it.rating)
                        epJson.put("backdrop_path", it.backdropPath)
                        // A null value makes put drop the key, so episode entries never carry a
                        // "description".
                        epJson.put("description", null)
                        epJson.put("duration", it.duration)
                        epJson.put("watchtime", it.watchTime)
                        epJson.put("season", it.season)
                        epArray.put(epJson)
                    }
                    episodeArray = epArray
                }
                episodeArray

            }
            // Each array is added only when non-null. A backup with recent movies but no episodes
            // therefore carries only "table_recent_watches".
            response?.let {
                json.put("table_recent_watches", it)
            }
            response2?.let {
                json.put("table_series_recent_watch", it)
            }

        }
        if (isExternalPlayer) {
            val externalPlayer = ExternalPlayerRepo(context).getAllPlayers()
            var epArray: JSONArray?
            epArray = null

            if (externalPlayer.isNotEmpty()) {
                val players = JSONArray()
                externalPlayer.forEach {
                    val playerJson = JSONObject()
                    // playerUrl is written under "appname" and playerName under "packagename".
                    // restoreExternalPlayers inserts the parsed model into the same two columns,
                    // so the pairing must match on both sides.
                    playerJson.put("appname", it.playerUrl)
                    playerJson.put("packagename", it.playerName)
                    players.put(playerJson)
                }
                epArray = players
            }
            epArray?.let {
                json.put("table_external_player", it)
            }
        }
        if (isParentalControl) {
            val parentalArray = run {
                val parental = ParentalControlDb(context)
                // Fetched with "all" and false. The isNullOrEmpty check below also covers a null
                // list.
                val pcList = parental.getCategories("all", false)
                var array: JSONArray?
                array = null
                if (!pcList.isNullOrEmpty()) {
                    val categories = JSONArray()
                    pcList.forEach { pcItem ->
                        val pcJson = JSONObject()
                        pcJson.put("userid", pcItem.userId)
                        pcJson.put("category_id", pcItem.categoryId)
                        pcJson.put("category_name", pcItem.categoryName)
                        pcJson.put("category_type", pcItem.categoryType)
                        categories.put(pcJson)
                    }
                    array = categories
                }
                array

            }
            parentalArray?.let { pcArray ->
                json.put("table_parental_control", pcArray)
            }
        }
        if (isSettings) {
            // Values are read from AppPrefs at backup time. The key names, including
            // "Movie_player_package_name" with a capital M and "EPG Time Shift" with spaces, are
            // the exact strings that restoreSettings and restorePlayerSetting look up.
            val settingArray = run {
                val settingsJson = JSONObject()
                settingsJson.put("themes", AppPrefs.themes)
                settingsJson.put("language", AppPrefs.language)
                settingsJson.put("time_format", AppPrefs.timeFormat)
                // liveFormat is stored under "stream_format", and restoreSettings writes it back
                // to the "live_format" preference.
                settingsJson.put("stream_format", AppPrefs.liveFormat)
                settingsJson.put("catchup_player_package_name", AppPrefs.catchupPlayerPackageName)
                settingsJson.put("catchup_player_name", AppPrefs.catchupPlayerName)
                settingsJson.put("series_player_package_name", AppPrefs.seriesPlayerPackageName)
                settingsJson.put("series_player_name", AppPrefs.seriesPlayerName)
                settingsJson.put("live_player_package_name", AppPrefs.livePlayerPackageName)
                settingsJson.put("live_player_name", AppPrefs.livePlayerName)
                settingsJson.put("Movie_player_package_name", AppPrefs.moviePlayerPackageName)
                settingsJson.put("movie_player_name", AppPrefs.moviePlayerName)
                settingsJson.put("EPG Time Shift", AppPrefs.epgTimeShift)
                settingsJson.put("subTitleEnable", AppPrefs.isSubTitleEnable)
                settingsJson.put("hideParentalLockedCat", AppPrefs.isHideParentalLockedCat)
                settingsJson.put("autoBootEnable", AppPrefs.isAutoBootEnabled)
                settingsJson.put("auto_play", AppPrefs.isAutoPlay)
                settingsJson.put("hideAllLiveCat", AppPrefs.isHideAllLiveCat)
                settingsJson.put("hideAllMovieCat", AppPrefs.isHideAllMovieCat)
                settingsJson.put("hideAllSeriesCat", AppPrefs.isHideAllSeriesCat)
                settingsJson.put("hideLiveTv", AppPrefs.isHideLiveTv)
                settingsJson
            }
            // Unlike the table sections, "settings" is a single object, not an array, and it is
            // always written when the flag is set.
            json.put("settings", settingArray)
        }
        // Only the section names are logged; the backup holds account passwords
        Log.i("backup file result", "backup->${json.names()}")
        // toString gives compact JSON with no indentation.
        return json.toString()
    }

    /**
     * Joins the backup folder, created if missing through getBackUpDirectory, with the file name.
     * A null or empty name falls back to "backup.dev", so getBackupFilePath(null) ends in
     * BackUp/backup.dev under the app folder.
     */
    @JvmStatic
    fun getBackupFilePath(fileName: String?): String {
        val folder = getBackUpDirectory()
        val name =
            if (fileName.isNullOrEmpty()) "backup.dev" else fileName
        return folder + File.separator + name
    }

    /**
     * Calls getAppDirectory first so the parent exists before mkdir makes the "BackUp" folder,
     * since mkdir creates only one level.
     */
    @JvmStatic
    fun getBackUpDirectory(): String {
        val output = getAppDirectory() + File.separator + "BackUp"
        val folder = File(output)
        if (!folder.exists()) {
            folder.mkdir()
        }
        return output
    }

    /**
     * Same pattern as getBackUpDirectory, for the "Recording" folder: the app folder is made
     * first, then its sub-folder.
     */
    @JvmStatic
    fun getRecordingDirectory(): String {
        val output = getAppDirectory() + File.separator + "Recording"
        val folder = File(output)
        if (!folder.exists()) {
            folder.mkdir()
        }
        return output
    }

    @JvmStatic
    @JvmOverloads
    fun loadImage(
        context: Context?,
        url: String?,
        imageView: ImageView?,
        errorDrawable: android.graphics.drawable.Drawable? = null,
        placeholderRes: Int = 0
    ) {
        // Does nothing when context or imageView is null or when url is null or empty.
        if (context != null && !url.isNullOrEmpty() && imageView != null) {
            try {
                // thumbnail(0.2f) first shows a copy at a fifth of full size while the full image
                // loads. Any exception from Glide is printed and not thrown.
                Glide.with(context).load(url).thumbnail(0.2f).into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Plays a drawable resource as an animated GIF through Glide's asGif. It is skipped when
     * context or imageView is null, and Glide exceptions are printed rather than thrown.
     */
    fun loadSorryGif(
        context: Context?,
        imageView: ImageView?
    ) {
        if (context != null && imageView != null) {
            try {
                Glide.with(context)
                    .asGif()
                    .load(com.player.classicoplu.R.drawable.sorrygif)
                    .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Writes each setting found in the backup "settings" object back into AppPrefs and skips keys
     * that are absent. A null object does nothing. Each value is applied as soon as it is read. If
     * one value has the wrong type, for example "themes" holding text that getInt cannot convert,
     * the outer catch takes over. The settings after it, including all four player pairs, are then
     * not restored, while those before it stay saved.
     */
    @JvmStatic
    fun restoreSettings(settings: JSONObject?) {
        try {
            settings?.let {
                if (it.has("themes")) {
                    val theme = it.getInt("themes")
                    AppPrefs.editor?.putInt("themes", theme)
                    AppPrefs.editor?.apply()
                }
                if (it.has("language")) {
                    var language = it.getString("language")
                    if (language == null) {
                        language = "en"
                    }
                    AppPrefs.editor?.putString("language", language)
                    AppPrefs.editor?.apply()
                }

                if (it.has("time_format")) {
                    var timeFormat = it.getString("time_format")
                    if (timeFormat == null) {
                        timeFormat = "hh:mm a"
                    }
                    AppPrefs.editor?.putString("time_format", timeFormat)
                    AppPrefs.editor?.apply()
                }

                if (it.has("stream_format")) {
                    var format = it.getString("stream_format")
                    if (format.isNullOrEmpty()) {
                        format = ""
                    }
                    // The backup key "stream_format" maps to the preference key "live_format".
                    // Every other key keeps the same name on both sides.
                    AppPrefs.editor?.putString("live_format", format)
                    AppPrefs.editor?.apply()
                }

                if (it.has("EPG Time Shift")) {
                    var time = it.getString("EPG Time Shift")
                    if (time.isNullOrEmpty()) {
                        time = ""
                    }
                    AppPrefs.editor?.putString("EPG Time Shift", time)
                    AppPrefs.editor?.apply()
                }

                if (it.has("subTitleEnable")) {
                    val enable = it.getBoolean("subTitleEnable")
                    AppPrefs.editor?.putBoolean("subTitleEnable", enable)
                    AppPrefs.editor?.apply()
                }

                if (it.has("hideParentalLockedCat")) {
                    val hide = it.getBoolean("hideParentalLockedCat")
                    AppPrefs.editor?.putBoolean("hideParentalLockedCat", hide)
                    AppPrefs.editor?.apply()
                }

                if (it.has("autoBootEnable")) {
                    val auto = it.getBoolean("autoBootEnable")
                    AppPrefs.editor?.putBoolean("autoBootEnable", auto)
                    AppPrefs.editor?.apply()
                }

                if (it.has("auto_play")) {
                    val play = it.getBoolean("auto_play")
                    AppPrefs.editor?.putBoolean("auto_play", play)
                    AppPrefs.editor?.apply()
                }

                if (it.has("hideAllLiveCat")) {
                    val hide = it.getBoolean("hideAllLiveCat")
                    AppPrefs.editor?.putBoolean("hideAllLiveCat", hide)
                    AppPrefs.editor?.apply()
                }
                if (it.has("hideAllMovieCat")) {
                    val hide = it.getBoolean("hideAllMovieCat")
                    AppPrefs.editor?.putBoolean("hideAllMovieCat", hide)
                    AppPrefs.editor?.apply()
                }

                if (it.has("hideAllSeriesCat")) {
                    val hide = it.getBoolean("hideAllSeriesCat")
                    AppPrefs.editor?.putBoolean("hideAllSeriesCat", hide)
                    AppPrefs.editor?.apply()
                }

                if (it.has("hideLiveTv")) {
                    val hide = it.getBoolean("hideLiveTv")
                    AppPrefs.editor?.putBoolean("hideLiveTv", hide)
                    AppPrefs.editor?.apply()
                }

                // The four player pairs are restored last. Each call needs both its package and
                // name keys, and the last argument chooses which pair of preferences is written.
                restorePlayerSetting(
                    it,
                    "catchup_player_package_name",
                    "catchup_player_name",
                    "tv_archive"
                )
                restorePlayerSetting(
                    it,
                    "Movie_player_package_name",
                    "movie_player_name",
                    "movie"
                )
                restorePlayerSetting(
                    it,
                    "series_player_package_name",
                    "series_player_name",
                    "series"
                )
                restorePlayerSetting(
                    it,
                    "live_player_package_name",
                    "live_player_name",
                    "live"
                )

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies one package/name pair from the settings JSON into the preferences for type. The model
     * holds the package in playerName and the display name in playerUrl. Each branch writes
     * playerUrl to the *_player_name key and playerName to the *_package_name key. For example,
     * type "movie" with package "p" and name "n" stores movie_player_name=n and
     * Movie_player_package_name=p. A type outside the four branches writes nothing.
     */
    fun restorePlayerSetting(
        jsonObject: JSONObject,
        packageKey: String,
        nameKey: String,
        type: String
    ) {
        // Nothing is written unless both keys exist. After that, the package name must also be
        // non-empty, and a null name falls back to "Native Player".
        if (jsonObject.has(packageKey) && jsonObject.has(nameKey)) {
            var model = ExternalPlayerModelClass()
            val packageName = jsonObject.getString(packageKey)
            val playerName = jsonObject.getString(nameKey) ?: "Native Player"
            if (!packageName.isNullOrEmpty() && playerName.isNotEmpty()) {
                model.playerName = packageName
                model.playerUrl = playerName
                when (type) {
                    "series" -> {
                        AppPrefs.editor?.putString("series_player_name", model.playerUrl)
                        AppPrefs.editor?.putString(
                            "series_player_package_name",
                            model.playerName
                        )
                        AppPrefs.editor?.apply()
                    }

                    "live" -> {
                        AppPrefs.editor?.putString("live_player_name", model.playerUrl)
                        AppPrefs.editor?.putString("live_player_package_name", model.playerName)
                        AppPrefs.editor?.apply()
                    }

                    "movie" -> {
                        AppPrefs.editor?.putString("movie_player_name", model.playerUrl)
                        AppPrefs.editor?.putString(
                            "Movie_player_package_name",
                            model.playerName
                        )
                        AppPrefs.editor?.apply()
                    }

                    "tv_archive" -> {
                        AppPrefs.editor?.putString("catchup_player_name", model.playerUrl)
                        AppPrefs.editor?.putString(
                            "catchup_player_package_name",
                            model.playerName
                        )
                        AppPrefs.editor?.apply()
                    }
                }
            }
        }
    }

    /**
     * Parses each array entry into ExternalPlayerModelClass with Gson and inserts one row per
     * parsed entry into table_external_player. Returns true on every path, including for a null or
     * empty array.
     */
    @JvmStatic
    fun restoreExternalPlayers(context: Context, newArray: JSONArray?): Boolean {
        if (newArray != null && newArray.length() > 0) {
            val gson = Gson()
            Log.i("BackupManager", "ExternalPlayer->$newArray")
            var externalPlayers = mutableListOf<ExternalPlayerModelClass>()
            for (index in 0 until newArray.length()) {
                val jSonObject = newArray.getJSONObject(index)
                var item: ExternalPlayerModelClass? = null
                try {
                    val itemJson = jSonObject.toString()
                    item = gson.fromJson(
                        itemJson,
                        ExternalPlayerModelClass::class.java
                    ) as ExternalPlayerModelClass
                } catch (e: Exception) {
                }
                // An entry that Gson cannot parse leaves item null and is dropped without any log.
                item?.let { externalPlayers.add(it) }
            }
            if (externalPlayers.isNotEmpty()) {
                Log.i("External player", "list->$externalPlayers")
                val externalPlayerRepo = ExternalPlayerRepo(context)
                try {
                    // The writable handle goes into the repo's database property so that insert
                    // and the close in finally use the same connection. There is no transaction,
                    // so rows inserted before a failure stay in place. SQLiteDatabase.insert
                    // returns -1 for a failed row instead of throwing.
                    externalPlayerRepo.database = externalPlayerRepo.writableDatabase
                    externalPlayers.forEach { item ->
                        val values = ContentValues()
                        values.put("appname", item.playerUrl)
                        values.put("packagename", item.playerName)
                        externalPlayerRepo.database?.insert(
                            "table_external_player",
                            null,
                            values
                        )
                    }

                } catch (sqle: SQLiteFullException) {
                    sqle.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    externalPlayerRepo.database?.close()
                }
            }
            return true
        }
        return true
    }

    /**
     * Reads each user key by key rather than through Gson, fills only the fields whose keys exist,
     * and inserts one multi_users row per user. Returns true when at least one user was built,
     * even if the inserts then fail. Returns false for a null or empty array or when every entry
     * threw.
     */
    @JvmStatic
    fun restoreMultiUsers(context: Context, newArray: JSONArray?): Boolean {
        if (newArray != null && newArray.length() > 0) {
            var users = mutableListOf<MultiUserDBModel>()
            for (index in 0 until newArray.length()) {
                // getJSONObject is outside the try, so an element that is not an object makes this
                // function throw to its caller instead of being skipped.
                val jSonObject = newArray.getJSONObject(index)
                try {
                    val user = MultiUserDBModel()
                    if (jSonObject.has("userid")) {
                        user.userid = jSonObject.getString("userid")
                    }
                    if (jSonObject.has("name")) {
                        user.name = jSonObject.getString("name")
                    }
                    if (jSonObject.has("type")) {
                        user.type = jSonObject.getString("type")
                    }
                    if (jSonObject.has("username")) {
                        user.p1 = jSonObject.getString("username")
                    }
                    if (jSonObject.has("password")) {
                        user.p2 = jSonObject.getString("password")
                    }
                    if (jSonObject.has("url")) {
                        user.p3 = jSonObject.getString("url")
                    }
                    users.add(user)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (users.isNotEmpty()) {
                Log.i("multiuser", "list->$users")
                val multiUserDB = MultiUserDatabase(context)
                try {
                    multiUserDB.database = multiUserDB.writableDatabase
                    // One ContentValues is reused for all rows. Nothing carries over from the
                    // previous user because all six columns are put again on each pass. A column
                    // added for only some users would keep its value into the later rows.
                    val dbValues = ContentValues()
                    users.forEach { item ->
                        dbValues.put("username", item.p1)
                        dbValues.put("password", item.p2)
                        dbValues.put("url", item.p3)
                        dbValues.put("name", item.name)
                        dbValues.put("type", item.type)
                        dbValues.put("userid", item.userid)
                        multiUserDB.database?.insert("multi_users", null, dbValues)
                    }
                } catch (e: SQLiteFullException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    multiUserDB.database?.close()
                }
                return true
            }
        }
        return false
    }

    /**
     * The array may hold either parental-control or playlist categories, and tableName chooses the
     * target. Each entry is parsed with Gson into CategoryModel, and entries that fail are dropped
     * silently. For "table_parental_control" the rows go straight into ParentalControlDb. Any
     * other tableName passes the whole list to StreamDbHelper.insertCategories under
     * "playlist_category".
     */
    @JvmStatic
    fun restorePlaylistCategories(context: Context, parentalControl: JSONArray?, tableName: String) {
        if (parentalControl != null && parentalControl.length() > 0) {
            val gson = Gson()
            Log.i("BackupManager", "Playlist Category->$parentalControl")
            var parental = arrayListOf<CategoryModel>()
            for (index in 0 until parentalControl.length()) {
                val jSonObject = parentalControl.getJSONObject(index)
                var parentalItem: CategoryModel? = null
                try {
                    val parentalItemJson = jSonObject.toString()
                    parentalItem = gson.fromJson(
                        parentalItemJson,
                        CategoryModel::class.java
                    ) as CategoryModel
                } catch (e: Exception) {
                }
                parentalItem?.let { parental.add(it) }
            }
            if (parental.isNotEmpty()) {
                if (tableName == "table_parental_control") {
                    val db = ParentalControlDb(context).writableDatabase
                    // All inserts share one transaction. If anything throws before
                    // setTransactionSuccessful, endTransaction rolls back every row from this
                    // call. A single failed insert only returns -1, so it does not undo the
                    // others. endTransaction runs before close in finally.
                    db?.beginTransaction()
                    try {
                        parental.forEach { item ->
                            val values = ContentValues()
                            values.put("userid", item.userId)
                            values.put("category_id", item.categoryId)
                            values.put("category_type", item.categoryType)
                            values.put("category_name", item.categoryName)
                            db?.insert("table_parental_control", null, values)
                        }
                        db?.setTransactionSuccessful()
                    } catch (sqle: SQLiteFullException) {
                        sqle.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        db?.endTransaction()
                        db?.close()
                    }
                } else {
                    val repo = StreamDbHelper(context)
                    repo.insertCategories(parental, "playlist_category", true)
                }
            }
        }
    }

    /**
     * Gson maps each entry onto EpisodeSeasonModel, and entries it cannot parse are dropped. All
     * parsed episodes are inserted into table_series_recent_watch in one transaction. Returns true
     * on every path.
     */
    @JvmStatic
    fun restoreRecentSeriesWatch(context: Context, recentSeriesWatch: JSONArray?): Boolean {
        if (recentSeriesWatch != null && recentSeriesWatch.length() > 0) {
            val gson = Gson()
            Log.i("BackupManager", "RecentSerieWatch->$recentSeriesWatch")
            var episodes = mutableListOf<EpisodeSeasonModel>()
            for (index in 0 until recentSeriesWatch.length()) {
                val jSonObject = recentSeriesWatch.getJSONObject(index)
                var ep: EpisodeSeasonModel? = null
                try {
                    val epJson = jSonObject.toString()
                    ep = gson.fromJson(
                        epJson,
                        EpisodeSeasonModel::class.java
                    ) as EpisodeSeasonModel
                } catch (e: Exception) {

                }
                ep?.let { episodes.add(it) }
            }
            if (episodes.isNotEmpty()) {
                val watchDb = RecentWatchDatabase(context)
                watchDb.database = watchDb.writableDatabase
                watchDb.database?.beginTransaction()
                try {
                    if (episodes.isNotEmpty()) {
                        episodes.forEach { item ->
                            val values = watchDb.episodeToValues(item, item.userId)
                            watchDb.database?.insert("table_series_recent_watch", null, values)
                        }
                    }
                    watchDb.database?.setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    watchDb.database?.endTransaction()
                    // The transaction ends before closeDatabase, on success and failure alike. If
                    // an exception was thrown, none of the episodes from this call are kept.
                    watchDb.closeDatabase()
                }
            }
            return true
        }
        return true
    }

    /**
     * Rebuilds StreamDataModel entries and stores them by type. "recent_watch_movie" goes into
     * table_recent_watches in one transaction. Every other type is passed with the list to
     * StreamDbHelper.insertStreams. Returns true on every path.
     */
    @JvmStatic
    fun restoreStreams(context: Context, items: JSONArray?, type: String): Boolean {
        Log.i("BackupManager", "type->$items")
        if (items != null && items.length() > 0) {
            val gson = Gson()
            var streams = arrayListOf<StreamDataModel>()
            for (index in 0 until items.length()) {
                val jSonObject = items.getJSONObject(index)
                var stream: StreamDataModel? = null
                try {
                    val streamJson = jSonObject.toString()
                    stream = gson.fromJson(
                        streamJson,
                        StreamDataModel::class.java
                    ) as StreamDataModel
                } catch (e: Exception) {
                    // Fallback used when Gson throws. Each field is set only when its key exists,
                    // using the same key names that streamToJson writes, for example "casts" into
                    // cast and "backdrop_path" into extra. num goes through AppUtils.parseInt, and
                    // every other value stays a string. An exception inside this block is not
                    // caught here.
                    stream = StreamDataModel()
                    if (jSonObject.has("userid")) {
                        stream.userId = jSonObject.getString("userid")
                    }
                    if (jSonObject.has("name")) {
                        stream.name = jSonObject.getString("name")
                    }
                    if (jSonObject.has("num")) {
                        stream.num = AppUtils.parseInt(jSonObject.getString("num"))
                    }
                    if (jSonObject.has("stream_id")) {
                        stream.streamId = jSonObject.getString("stream_id")
                    }
                    if (jSonObject.has("series_id")) {
                        stream.seriesId = jSonObject.getString("series_id")
                    }
                    if (jSonObject.has("stream_icon")) {
                        stream.streamIcon = jSonObject.getString("stream_icon")
                    }
                    if (jSonObject.has("stream_type")) {
                        stream.streamType = jSonObject.getString("stream_type")
                    }
                    if (jSonObject.has("container_extension")) {
                        stream.containerExtension = jSonObject.getString("container_extension")
                    }
                    if (jSonObject.has("actors")) {
                        stream.actors = jSonObject.getString("actors")
                    }
                    if (jSonObject.has("genre")) {
                        stream.genre = jSonObject.getString("genre")
                    }
                    if (jSonObject.has("backdrop_path")) {
                        stream.extra = jSonObject.getString("backdrop_path")
                    }
                    if (jSonObject.has("youtube_trailer")) {
                        stream.youtubeTrailer = jSonObject.getString("youtube_trailer")
                    }
                    if (jSonObject.has("director")) {
                        stream.director = jSonObject.getString("director")
                    }
                    if (jSonObject.has("added")) {
                        stream.added = jSonObject.getString("added")
                    }
                    if (jSonObject.has("last_modified")) {
                        stream.lastModified = jSonObject.getString("last_modified")
                    }
                    if (jSonObject.has("rating")) {
                        stream.rating = jSonObject.getString("rating")
                    }
                    if (jSonObject.has("rating_based_star")) {
                        stream.rating5Based = jSonObject.getString("rating_based_star")
                    }
                    if (jSonObject.has("duration")) {
                        stream.duration = jSonObject.getString("duration")
                    }
                    if (jSonObject.has("releaseDate")) {
                        stream.releaseDate = jSonObject.getString("releaseDate")
                    }
                    if (jSonObject.has("category_name")) {
                        stream.categoryName = jSonObject.getString("category_name")
                    }
                    if (jSonObject.has("category_id")) {
                        stream.categoryId = jSonObject.getString("category_id")
                    }
                    if (jSonObject.has("playlist_category_id")) {
                        stream.playlistCategoryId = jSonObject.getString("playlist_category_id")
                    }
                    if (jSonObject.has("plot")) {
                        stream.plot = jSonObject.getString("plot")
                    }
                    if (jSonObject.has("description")) {
                        stream.description = jSonObject.getString("description")
                    }
                    if (jSonObject.has("casts")) {
                        stream.cast = jSonObject.getString("casts")
                    }
                    if (jSonObject.has("cover")) {
                        stream.cover = jSonObject.getString("cover")
                    }
                    if (jSonObject.has("cover_big")) {
                        stream.coverBig = jSonObject.getString("cover_big")
                    }
                    if (jSonObject.has("movie_image")) {
                        stream.movieImage = jSonObject.getString("movie_image")
                    }
                    if (jSonObject.has("epg_channel_id")) {
                        stream.epgChannelId = jSonObject.getString("epg_channel_id")
                    }
                    if (jSonObject.has("tv_archive")) {
                        stream.tvArchive = jSonObject.getString("tv_archive")
                    }
                    if (jSonObject.has("watchtime")) {
                        stream.watchtime = jSonObject.getString("watchtime")
                    }
                }
                // stream is always non-null at this point, because both the Gson path and the
                // fallback assign it, so every array element yields one entry.
                stream?.let { streams.add(it) }
            }
            if (type == "recent_watch_movie") {
                Log.i(type, "list->$streams")
                if (streams.isNotEmpty()) {
                    val request = RecentWatchDatabase(context)
                    request.database = request.writableDatabase
                    request.database?.beginTransaction()

                    try {
                        if (streams.isNotEmpty()) {
                            streams.forEach {
                                // streamToValues is given each stream's own userId, taken from the
                                // backup. All inserts share the transaction begun above, so it is
                                // committed only if the loop finishes.
                                val values = request.streamToValues(it, it.userId)
                                request.database?.insert("table_recent_watches", null, values)
                            }
                        }
                        request.database?.setTransactionSuccessful()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        request.database?.endTransaction()
                        request.closeDatabase()
                    }
                }

            } else {
                if (streams.isNotEmpty()) {
                    Log.i(type, "list->$streams")
                    // insertStreams gets the caller's type unchanged, together with true as its
                    // third argument, the same flag used for insertCategories above.
                    StreamDbHelper(context).insertStreams(streams, type, true)
                }
            }

        }
        return true
    }
}
