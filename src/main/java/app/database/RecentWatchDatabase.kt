/*
 * Keeps a per-user history of watched streams and series episodes in a SQLite file. One table is
 * keyed by stream and user, and the other by episode and user. Models become rows through
 * streamToValues or episodeToValues, and cursor rows become models again through cursorToStream or
 * cursorToEpisode; numbers are stored as TEXT and parsed on the way out. The insert, lookup,
 * update and delete methods limit their rows to the user id read from AppPrefs under userID, with
 * "-1" as the fallback, while dropTables clears both tables for every user. Each method that opens
 * the database keeps the handle in the shared db field and closes it through closeDatabase in its
 * finally block. Callers reach the helper through getInstance, which builds one instance on
 * AppActivity.appContext.
 */
package app.database

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import app.util.isM3uLoginType
import app.util.parseIntSafe
import app.util.parseLongSafe
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel

/**
 * SQLiteOpenHelper creates or upgrades the file on the first readableDatabase or writableDatabase
 * call, not when the object is built. That first call runs onCreate or onUpgrade.
 */
class RecentWatchDatabase(var context: Context?) :
    SQLiteOpenHelper(context, recent_db_name, null, recent_db_version) {

    /**
     * Holds the handle from whichever method opened the database most recently. closeDatabase acts
     * only on this field, so every method assigns it before using it.
     */
    var db: SQLiteDatabase? = null


    /**
     * Runs on a fresh file, and it is also called again by onUpgrade and dropTables. Because of IF
     * NOT EXISTS, a second call leaves existing tables as they are. Errors are printed and not
     * rethrown, so the open still succeeds even if a table was not built.
     */
    override fun onCreate(db: SQLiteDatabase) {
        try {

            // stream_id and userid are the primary key here, so each user holds a stream once.
            // Every column is TEXT except id, so numbers read back as strings and are parsed on
            // the way out.
            val sqlTableLiveCategories =
                "CREATE TABLE IF NOT EXISTS $table_recent_watches(" +
                        "$id INTEGER," +
                        "$num TEXT," +
                        "$userid TEXT," +
                        "$name TEXT," +
                        "$stream_type TEXT," +
                        "$stream_id TEXT," +
                        "$series_id TEXT," +
                        "$last_modified TEXT," +
                        "$stream_icon TEXT," +
                        "$added TEXT," +
                        "$category_id TEXT," +
                        "$category_name TEXT," +
                        "$container_extension TEXT," +
                        "$plot TEXT," +
                        "$casts TEXT," +
                        "$director TEXT," +
                        "$genre TEXT," +
                        "$releaseDate TEXT," +
                        "$rating TEXT," +
                        "$rating_based_star TEXT," +
                        "$youtube_trailer TEXT," +
                        "$actors TEXT," +
                        "$cover TEXT," +
                        "$cover_big TEXT," +
                        "$movie_image TEXT," +
                        "$backdrop_path TEXT," +
                        "$description TEXT," +
                        "$epg_channel_id TEXT," +
                        "$tv_archive TEXT ," +
                        "$watchtime TEXT ," +
                        "$episode_id TEXT ," +
                        "$season TEXT ," +
                        "$duration TEXT, PRIMARY KEY($stream_id, $userid))"


            // Each execSQL runs one statement, so the two tables are created by separate calls.
            db.execSQL(sqlTableLiveCategories)


            // In this table episode_id and userid are the primary key, so each user holds an
            // episode once.
            val sqlTableSeriesCategories =
                "CREATE TABLE IF NOT EXISTS $table_series_recent_watch(" +
                        "$id INTEGER ," +
                        "$episode_id TEXT," +
                        "$userid TEXT," +
                        "$name TEXT," +
                        "$title TEXT," +
                        "$stream_icon TEXT," +
                        "$added TEXT," +
                        "$container_extension TEXT," +
                        "$plot TEXT," +
                        "$casts TEXT," +
                        "$season TEXT," +
                        "$director TEXT," +
                        "$genre TEXT," +
                        "$releaseDate TEXT," +
                        "$rating TEXT," +
                        "$movie_image TEXT," +
                        "$backdrop_path TEXT," +
                        "$watchtime TEXT," +
                        "$duration TEXT, PRIMARY KEY($episode_id, $userid))"


            db.execSQL(sqlTableSeriesCategories)


        } catch (e: Exception) {
            // Because the exception is caught, onCreate returns normally, and the helper goes on
            // to record the current version even if a table is missing.
            e.printStackTrace()
        }
    }

    /**
     * Versions below 3 lose all stored rows: the tables are dropped and rebuilt from the current
     * schema, not migrated. Version 3 tables are rebuilt with the user in their key and keep
     * their rows.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // table_series_recent_watch_without_episode is dropped here but not rebuilt by onCreate,
        // so it is removed for good on this path.
        if (oldVersion < 3) {
            try {

                db.execSQL("DROP TABLE IF EXISTS $table_recent_watches")
                db.execSQL("DROP TABLE IF EXISTS $table_series_recent_watch")
                db.execSQL("DROP TABLE IF EXISTS $table_series_recent_watch_without_episode")
                onCreate(db)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (oldVersion < 4) {
            // Errors in this branch are not caught, unlike the branch above, so they reach
            // whichever call opened the database.
            val tables = arrayOf(table_recent_watches, table_series_recent_watch)
            // The rename moves the version-3 rows out of the way first. Without it, the IF NOT
            // EXISTS in onCreate would keep the old table and skip building the new key.
            tables.forEach { db.execSQL("ALTER TABLE $it RENAME TO old_$it") }
            onCreate(db)
            tables.forEach {
                // SELECT * copies columns by position. This only works while the old tables have
                // the same columns in the same order as those onCreate builds; adding or
                // reordering a column in onCreate would shift or reject the copied values.
                db.execSQL("INSERT INTO $it SELECT * FROM old_$it")
                // The old copy is dropped only after its rows have been copied into the rebuilt
                // table.
                db.execSQL("DROP TABLE old_$it")
            }
        }

    }


    companion object {
        const val recent_db_name = "recent_watch_database.db"
        /**
         * onUpgrade branches only on the old version. With the version at 4, an old version of 3
         * takes the rename-and-copy path, and anything older takes the drop path.
         */
        const val recent_db_version = 4

        const val table_recent_watches = "table_recent_watches"
        const val table_series_recent_watch = "table_series_recent_watch"
        /**
         * No create statement in onCreate defines this table. It is named only so that onUpgrade
         * and dropTables can drop it.
         */
        const val table_series_recent_watch_without_episode = "table_series_recent_watch_without_episode"

        /**
         * These strings serve both as SQL column names and as ContentValues keys. The two tables
         * share the names they have in common, such as name, season and watchtime.
         */
        const val id = "id"
        const val num = "num"
        const val userid = "userid"
        const val name = "name"
        const val title = "title"
        const val stream_type = "stream_type"
        const val stream_id = "stream_id"
        const val series_id = "series_id"
        const val last_modified = "last_modified"
        const val stream_icon = "stream_icon"
        const val added = "added"
        const val category_id = "category_id"
        const val category_name = "category_name"
        const val container_extension = "container_extension"
        const val plot = "plot"
        const val casts = "casts"
        const val director = "director"
        const val genre = "genre"
        const val releaseDate = "releaseDate"
        const val rating = "rating"
        const val rating_based_star = "rating_based_star"
        const val youtube_trailer = "youtube_trailer"
        const val actors = "actors"
        const val cover = "cover"
        const val cover_big = "cover_big"
        const val movie_image = "movie_image"
        const val backdrop_path = "backdrop_path"
        const val description = "description"
        const val epg_channel_id = "epg_channel_id"
        const val tv_archive = "tv_archive"
        const val watchtime = "watchtime"
        const val episode_id = "episode_id"
        const val season = "season"
        const val duration = "duration"

        // preference keys
        const val userID = "userId"
        /**
         * endpart is read from SessionPrefs in cursorToStream, while userID is read from AppPrefs
         * by the query, insert, update and delete methods.
         */
        const val endpart = "endpart"

        /**
         * The field is exposed as a plain static field for Java callers, and getInstance fills it
         * the first time it finds it null.
         */
        @JvmField
        var instance: RecentWatchDatabase? = null

        /**
         * Builds the helper on the first call and returns the same object afterwards. Setting
         * instance to null makes the next call build a new helper.
         */
        @JvmStatic
        fun getInstance(): RecentWatchDatabase {
            if (instance == null) {
                instance = RecentWatchDatabase(AppActivity.appContext)
            }
            return instance!!
        }
    }

    /**
     * convert StreamDataModel  to ContentValues
     */
    fun streamToValues(stream: StreamDataModel, userIds: String): ContentValues {
        // id, category_name and tv_archive are never put, so those columns stay NULL, and
        // cursorToStream reads them back as null.
        val values = ContentValues()

        values.put(num, stream.num)
        values.put(name, stream.name)
        values.put(stream_id, stream.streamId)
        values.put(series_id, stream.seriesId)
        values.put(stream_icon, stream.streamIcon)
        values.put(added, stream.added)
        values.put(plot, stream.plot)
        values.put(casts, stream.cast)
        values.put(director, stream.director)
        values.put(genre, stream.genre)
        values.put(releaseDate, stream.releaseDate)
        values.put(rating, stream.rating)
        values.put(rating_based_star, stream.rating5Based)
        values.put(youtube_trailer, stream.youtubeTrailer)
        values.put(actors, stream.actors)
        values.put(cover, stream.cover)
        values.put(cover_big, stream.coverBig)
        values.put(description, stream.description)
        values.put(duration, stream.duration)
        // The backdrop_path column holds the model's extra field. cursorToStream reads it back
        // into extra, not into a backdrop field.
        values.put(backdrop_path, stream.extra)
        values.put(last_modified, stream.lastModified)
        values.put(movie_image, stream.movieImage)
        values.put(userid, userIds)
        values.put(epg_channel_id, stream.epgChannelId)
        // position is stored in episode_id and sortIndex in season. updateSeasonEpisode overwrites
        // both columns later, and cursorToStream parses them back into position and sortIndex.
        values.put(episode_id, stream.position)
        values.put(season, stream.sortIndex)
        values.put(container_extension, stream.containerExtension)
        // A null categoryId is stored as "-2" and a null streamType as "movie". For example, a
        // stream with no type is stored as "movie" and is then cleared by deleteByType("movie").
        values.put(category_id, stream.categoryId ?: "-2")
        values.put(stream_type, stream.streamType ?: "movie")
        values.put(watchtime, stream.watchtime)
        return values
    }

    /**
     * Fills only columns of the series table; id, director and genre are left NULL. insertEpisode
     * passes the stored user id as userIds.
     */
    fun episodeToValues(episode: EpisodeSeasonModel, userIds: String): ContentValues {
        val values = ContentValues()
        values.put(name, episode.name)
        values.put(episode_id, episode.id)
        // An empty or null extraInfo is stored as "", so cursorToEpisode hands back "" rather than
        // null for such episodes.
        values.put(stream_icon, if (episode.extraInfo.isNullOrEmpty()) "" else episode.extraInfo)
        values.put(added, episode.added)
        values.put(plot, episode.plot)
        values.put(casts, episode.cast)
        values.put(releaseDate, episode.releaseDate)
        values.put(rating, episode.rating)
        values.put(duration, episode.duration)
        values.put(backdrop_path, episode.backdropPath)
        values.put(movie_image, episode.movieImage)
        values.put(userid, userIds)
        values.put(season, episode.season)
        values.put(title, episode.title)
        values.put(watchtime, episode.watchTime)
        values.put(container_extension, episode.containerExtension)
        return values
    }

    /**
     * Returns the new row id. It returns -1 when insert reports failure, such as a stream_id
     * the user already holds, or when an exception is caught. The connection is closed on every path.
     */
    fun insertStream(stream: StreamDataModel, userIds: String): Long {
        db = writableDatabase
        var result = -1L
        // setTransactionSuccessful is reached only when nothing throws. An exception therefore
        // makes endTransaction roll the insert back, and -1 is returned.
        db?.beginTransaction()
        try {
            // the stored user id is written, not the userIds argument
            val values: ContentValues = streamToValues(stream, AppPrefs.prefs?.getString(userID,"-1")?:"-1")
            if (db != null) {
                result = db!!.insert(table_recent_watches, null, values)
            }
            db?.setTransactionSuccessful()

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db?.endTransaction()
            closeDatabase()
        }
        return result
    }

    /**
     * Writes under the stored user id, like insertStream. Returns -1 on failure, including when
     * the user already holds the episode id.
     */
    fun insertEpisode(episode: EpisodeSeasonModel): Long {
        var result = -1L
        // The database is opened before the try, so a failure to open reaches the caller instead
        // of returning -1.
        db = writableDatabase
        db?.beginTransaction()
        try {
            val values: ContentValues = episodeToValues(episode, AppPrefs.prefs?.getString(userID,"-1")?:"-1")
            if (db != null) {
                result = db!!.insert(table_series_recent_watch, null, values)
            }
            db?.setTransactionSuccessful()

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db?.endTransaction()
            closeDatabase()
        }
        return result

    }

    @SuppressLint("Range")
    fun cursorToStream(cursor: Cursor): StreamDataModel {
        val streamDataModel = StreamDataModel()
        // num is stored as TEXT, so it is parsed back to a number here.
        streamDataModel.num = parseIntSafe(cursor.getString(cursor.getColumnIndex(num)))
        streamDataModel.name = cursor.getString(cursor.getColumnIndex(name))
        streamDataModel.streamType = cursor.getString(cursor.getColumnIndex(stream_type))
        // A NULL stream_id or series_id comes back as "" rather than null.
        streamDataModel.streamId = cursor.getString(cursor.getColumnIndex(stream_id)) ?: ""
        streamDataModel.seriesId = cursor.getString(cursor.getColumnIndex(series_id)) ?: ""
        streamDataModel.streamIcon = cursor.getString(cursor.getColumnIndex(stream_icon))
        streamDataModel.added = cursor.getString(cursor.getColumnIndex(added))
        streamDataModel.categoryId = cursor.getString(cursor.getColumnIndex(category_id))
        streamDataModel.containerExtension =
            cursor.getString(cursor.getColumnIndex(container_extension))
        streamDataModel.actors = cursor.getString(cursor.getColumnIndex(actors))
        streamDataModel.cast = cursor.getString(cursor.getColumnIndex(casts))
        streamDataModel.duration = cursor.getString(cursor.getColumnIndex(duration))
        streamDataModel.director = cursor.getString(cursor.getColumnIndex(director))
        streamDataModel.plot = cursor.getString(cursor.getColumnIndex(plot))
        streamDataModel.youtubeTrailer = cursor.getString(cursor.getColumnIndex(youtube_trailer))
        streamDataModel.extra = cursor.getString(cursor.getColumnIndex(backdrop_path))
        streamDataModel.genre = cursor.getString(cursor.getColumnIndex(genre))
        // packageName comes from the session preferences, not from the row, so every row read in
        // the same session gets the same value.
        val playPName =
            (SessionPrefs.prefs?.getString(endpart, "com.player.") ?: "com.player.") +
                    (SessionPrefs.prefs?.getString(endpart, "classicoplu") ?: "classicoplu")
        streamDataModel.packageName = playPName
        streamDataModel.releaseDate = cursor.getString(cursor.getColumnIndex(releaseDate))
        streamDataModel.rating = cursor.getString(cursor.getColumnIndex(rating))
        streamDataModel.cover = cursor.getString(cursor.getColumnIndex(cover))
        streamDataModel.coverBig = cursor.getString(cursor.getColumnIndex(cover_big))
        streamDataModel.categoryName = cursor.getString(cursor.getColumnIndex(category_name))
        streamDataModel.movieImage = cursor.getString(cursor.getColumnIndex(movie_image))
        streamDataModel.categoryName = cursor.getString(cursor.getColumnIndex(category_name))
        streamDataModel.epgChannelId = cursor.getString(cursor.getColumnIndex(epg_channel_id))
        streamDataModel.tvArchive = cursor.getString(cursor.getColumnIndex(tv_archive))
        streamDataModel.watchtime = cursor.getString(cursor.getColumnIndex(watchtime))
        streamDataModel.userId = cursor.getString(cursor.getColumnIndex(userid)) ?: ""
        // These two lines mirror streamToValues. For example, a row with episode_id "57" and
        // season "2" yields a position of 57 and a sortIndex of 2.
        streamDataModel.position = parseIntSafe(cursor.getString(cursor.getColumnIndex(episode_id)))
        streamDataModel.sortIndex = parseIntSafe(cursor.getString(cursor.getColumnIndex(season)))
        return streamDataModel
    }

    @SuppressLint("Range")
    fun cursorToEpisode(cursor: Cursor): EpisodeSeasonModel {
        val episode = EpisodeSeasonModel()
        episode.name = cursor.getString(cursor.getColumnIndex(name))
        episode.added = cursor.getString(cursor.getColumnIndex(added))
        episode.containerExtension = cursor.getString(cursor.getColumnIndex(container_extension))
        episode.cast = cursor.getString(cursor.getColumnIndex(casts))
        episode.duration = cursor.getString(cursor.getColumnIndex(duration))
        episode.plot = cursor.getString(cursor.getColumnIndex(plot))
        episode.backdropPath = cursor.getString(cursor.getColumnIndex(backdrop_path))
        episode.releaseDate = cursor.getString(cursor.getColumnIndex(releaseDate))
        episode.rating = cursor.getString(cursor.getColumnIndex(rating))
        episode.movieImage = cursor.getString(cursor.getColumnIndex(movie_image))
        // stream_icon holds the episode's extraInfo, which episodeToValues stored.
        episode.extraInfo = cursor.getString(cursor.getColumnIndex(stream_icon))
        episode.title = cursor.getString(cursor.getColumnIndex(title))
        episode.season = parseIntSafe(cursor.getString(cursor.getColumnIndex(season)))
        // The episode_id text is parsed back into the model's id.
        episode.id = parseIntSafe(cursor.getString(cursor.getColumnIndex(episode_id)))
        episode.watchTime = parseLongSafe(cursor.getString(cursor.getColumnIndex(watchtime)))
        // Unlike cursorToStream, a NULL userid is passed through as null here.
        episode.userId = cursor.getString(cursor.getColumnIndex(userid))
        return episode
    }

    /**
     * The isOpen check makes repeated calls, or a call before any open, do nothing. The next
     * readableDatabase or writableDatabase call opens the file again.
     */
    fun closeDatabase() {
        if (db != null && db!!.isOpen) {
            db?.close()
        }
    }


    /**
     * With type "series", the stream argument is matched against series_id, so existsStream("10",
     * "series") is true if any of the user's rows belong to series 10. Any other type matches
     * stream_id. A null id is bound as the text "null". Returns false on an exception.
     */
    fun existsStream(streams: String?, type: String?): Boolean {
        var cursor: Cursor? = null
        var hasObject = false
        try {
            db = readableDatabase
            val selectQuery = if (type == "series") {
                "SELECT *FROM $table_recent_watches WHERE $series_id=? AND $userid=?"
            } else {
                "SELECT *FROM $table_recent_watches WHERE $stream_id=? AND $userid=?"
            }
            if (db != null) {
                cursor = db!!.rawQuery(
                    selectQuery,
                    arrayOf(streams.toString(), AppPrefs.prefs?.getString(userID,"-1")?:"-1")
                )
            }
            if ((cursor?.count ?: 0) > 0) {
                hasObject = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            closeDatabase()
        }
        return hasObject
    }

    /**
     * The id is bound as text. The TEXT column stored the integer from episodeToValues as its
     * decimal text, so 57 matches "57". A null id is bound as "null".
     */
    fun existsEpisode(streams: Int?): Boolean {
        var cursor: Cursor? = null
        var hasObject = false
        try {
            db = readableDatabase
            val selectQuery = "SELECT *FROM $table_series_recent_watch WHERE $episode_id=? AND $userid=?"
            // Only the statement with its placeholders is logged, not the bound ids.
            Log.i("query", " $selectQuery")
            if (db != null) {
                cursor = db!!.rawQuery(
                    selectQuery,
                    arrayOf(streams.toString(), AppPrefs.prefs?.getString(userID,"-1")?:"-1")
                )
            }
            if ((cursor?.count ?: 0) > 0) {
                hasObject = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            closeDatabase()
        }
        return hasObject
    }

    @SuppressLint("Range")
    fun getWatchTime(streamId: String?): Long {
        db = readableDatabase
        var watchTime: Long = 0
        var cursor: Cursor? = null
        val selectQuery = "SELECT *FROM $table_recent_watches WHERE $stream_id=? AND $userid=? LIMIT 1"
        val selectionArgs = arrayOf(streamId.toString(), AppPrefs.prefs?.getString(userID,"-1")?:"-1")
        try {
            if (db != null) {
                cursor = db!!.rawQuery(selectQuery, selectionArgs)
            }
            if (cursor != null && cursor.moveToFirst()) {
                // With LIMIT 1 the loop runs at most once. A stored watchtime of "125000" yields
                // 125000.
                do {
                    watchTime = parseLongSafe(cursor.getString(cursor.getColumnIndex(watchtime)))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            closeDatabase()
        }
        return watchTime
    }

    @SuppressLint("Range")
    fun getSeriesWatchTime(stream_id: Int?): Long {
        db = readableDatabase
        var watchTime: Long = 0
        var cursor: Cursor? = null
        val selectQuery = "SELECT *FROM $table_series_recent_watch WHERE $episode_id=? AND $userid=? LIMIT 1"
        val selectionArgs = arrayOf(stream_id.toString(), AppPrefs.prefs?.getString(userID,"-1")?:"-1")
        Log.i("query", " $selectQuery")
        try {
            cursor = db?.rawQuery(selectQuery, selectionArgs)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    watchTime = parseLongSafe(cursor.getString(cursor.getColumnIndex(watchtime)))
                } while (cursor.moveToNext())
            }
            cursor?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDatabase()
        }
        return watchTime
    }


    /**
     * Returns the number of rows changed. That is 0 when the user has no row for the stream, since
     * nothing is inserted here, or -1 on an exception. The Long is stored as text in the TEXT
     * column and parsed back by getWatchTime.
     */
    fun updateWatchTime(streamId: String?, _watchtime: Long): Int {
        db = writableDatabase
        var result = -1
        try {
            val values = ContentValues()
            values.put(watchtime, _watchtime)
            if (db != null) {
                result = db!!.update(
                    table_recent_watches,
                    values,
                    "$stream_id=? AND $userid=?",
                    arrayOf(streamId.toString(), AppPrefs.prefs?.getString(userID,"-1")?:"-1")
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDatabase()
        }
        return result
    }

    /**
     * Episode counterpart of updateWatchTime. It changes only an existing row for the episode, so
     * insertEpisode must have run first.
     */
    fun updateSeriesWatchTime(stream_id: Int?, _watchtime: Long): Int {
        var result = -1
        try {
            db = writableDatabase
            val values = ContentValues()
            values.put(watchtime, _watchtime)
            if (db != null) {
                result = db!!.update(
                    table_series_recent_watch,
                    values,
                    "$episode_id=? AND $userid=?",
                    arrayOf(
                        stream_id.toString(),
                        AppPrefs.prefs?.getString(
                            userID,
                            "-1"
                        ) ?: "-1"
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDatabase()
        }
        return result
    }

    /**
     * Changes every row of this user whose series_id matches. For example, updateSeasonEpisode(57,
     * 2, "10") sets episode_id 57 and season 2 on series 10, which cursorToStream then returns as
     * position 57 and sortIndex 2.
     */
    fun updateSeasonEpisode(episodeId: Int?, seasonIndex: Int, seriesId : String?): Int {
        db = writableDatabase
        var result = -1
        try {
            val values = ContentValues()
            values.put(episode_id, episodeId)
            values.put(season, seasonIndex)
            if (db != null) {
                result = db!!.update(
                    table_recent_watches,
                    values,
                    "$series_id=? AND $userid=?",
                    arrayOf(
                        seriesId.toString(),
                        AppPrefs.prefs?.getString(
                            userID,
                            "-1"
                        ) ?: "-1"
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDatabase()
        }
        return result
    }

    /**
     * A stream_type of "recent_watch_series" or "series" deletes by series_id, so every row of
     * that series goes. Any other type deletes by stream_id. Returns the count of rows deleted, or
     * -1 on an exception.
     */
    fun deleteStream(stream_id: String?, stream_type: String?): Int {
        db = writableDatabase
        val column: String = if (stream_type == "recent_watch_series" || stream_type == "series") {
            series_id
        } else {
            // Qualified because the parameter stream_id hides the column-name constant inside this
            // method.
            RecentWatchDatabase.stream_id
        }
        var result = -1
        try {
            if (db != null) {
                result = db!!.delete(
                    table_recent_watches,
                    "$column=? AND $userid=?",
                    arrayOf(stream_id.toString(), AppPrefs.prefs?.getString(userID,"-1")?:"-1")
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDatabase()
        }
        return result
    }


    /**
     * "live" and "movie" delete only the user's rows of that stream_type. "series" deletes series
     * rows from the stream table under M3U login and clears the episode table otherwise. Any other
     * value clears both tables for the user. Each branch returns from within the try, and the
     * finally still closes the database.
     */
    fun deleteByType(type: String): Int {
        db = writableDatabase
        try {
            when (type) {
                "live" -> {
                    // The literal userid and stream_type here equal the values of the column-name
                    // constants.
                    return db?.delete(
                        table_recent_watches,
                        "userid = ? AND stream_type=?",
                        arrayOf(AppPrefs.prefs?.getString(userID,"-1")?:"-1", type)
                    ) ?: -1
                }
                "movie" -> {
                    return db?.delete(
                        table_recent_watches,
                        "userid = ? AND stream_type=?",
                        arrayOf(AppPrefs.prefs?.getString(userID,"-1")?:"-1", type)
                    ) ?: -1
                }
                "series" -> {
                    if (isM3uLoginType()) {
                        return db?.delete(
                            table_recent_watches,
                            "userid = ? AND stream_type=?",
                            arrayOf(
                                AppPrefs.prefs?.getString(
                                    userID,
                                    "-1"
                                ) ?: "-1",
                                type
                            )
                        ) ?: -1
                    } else {
                        return db?.delete(
                            table_series_recent_watch,
                            "userid = ?",
                            arrayOf(AppPrefs.prefs?.getString(userID,"-1")?:"-1")
                        ) ?: -1
                    }
                }
                else -> {
                    // This count is discarded; the return value is only the count of episode rows
                    // deleted.
                    db?.delete(
                        table_recent_watches,
                        "userid = ?",
                        arrayOf(AppPrefs.prefs?.getString(userID,"-1")?:"-1")
                    )

                    return db?.delete(
                        table_series_recent_watch,
                        "userid = ?",
                        arrayOf(AppPrefs.prefs?.getString(userID,"-1")?:"-1")
                    ) ?: -1
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDatabase()
        }
        // Reached only when an exception was caught, since every branch of the when returns.
        return -1
    }

    /**
     * Drops whole tables, so history is lost for every user, not just the current one. onCreate
     * then rebuilds both tables empty, and the without-episode table stays gone.
     */
    fun dropTables() {
        try {

            db = writableDatabase
            if (db != null) {
                db?.execSQL("DROP TABLE IF EXISTS $table_recent_watches")
                db?.execSQL("DROP TABLE IF EXISTS $table_series_recent_watch")
                db?.execSQL("DROP TABLE IF EXISTS $table_series_recent_watch_without_episode")
                onCreate(db!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            closeDatabase()
        }
    }


}
