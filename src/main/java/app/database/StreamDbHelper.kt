/*
 * Keeps a local SQLite catalogue of categories and streams (live, movie, series, favourites,
 * backdrops and playlist entries) and answers the screens' lookups from it. Most methods set the
 * shared database field from writableDatabase or readableDatabase, do their work inside try, and
 * close that connection in finally, so no connection is kept open between calls. Writes go through
 * insertStreams and insertCategories, with one transaction per batch. Reads build StreamDataModel
 * or CategoryModel objects row by row and can then pass them through the hidden-stream or
 * excluded-category filters. The useDataBase flag, refreshed in onCreate, gates stream inserts and
 * empties stream query results when it is false.
 */
package app.database

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteFullException
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import app.util.clearCacheObjects
import app.util.isM3uLoginType
import app.util.logout
import app.util.parseIntSafe
import app.util.removeExcludedCategories
import app.util.removeHiddenStreams
import app.util.resetAllData
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.myplayer.widget.media.MediaConstants

/**
 * Opens "stream_databases.db" at schema version 3. The context is kept for onUpgrade and the
 * hidden-stream filters, and it may be null; onUpgrade handles that case separately.
 */
class StreamDbHelper(var context: Context?) :
    SQLiteOpenHelper(context, "stream_databases.db", null, 3) {
    /**
     * Holds whichever connection the most recent method opened. Each method overwrites it before
     * use and closes it afterwards, so its value must not be relied on from one call to the next.
     */
    var database: SQLiteDatabase? = null

    /**
     * When false, insertStreams skips its main insert, and getStreams and getRecentStreams return
     * empty lists. It starts as true and changes only when onCreate runs, which includes the table
     * rebuilds in resetTables and dropAllTables.
     */
    var useDataBase: Boolean = true

    companion object {
        @JvmField
        var instance: StreamDbHelper? = null

        /**
         * Builds the shared helper from AppActivity.appContext on the first call and returns that
         * same object afterwards. Because instance is a public field, code that assigns it
         * directly changes what later calls return.
         */
        @JvmStatic
        fun getInstance(): StreamDbHelper {
            if (instance == null) {
                instance = StreamDbHelper(AppActivity.appContext)
            }
            return instance!!
        }

    }


    /**
     * Runs for a new database file and is also called by resetTables and dropAllTables after they
     * drop tables. Every statement uses CREATE TABLE IF NOT EXISTS, so tables that were not
     * dropped keep their rows. The movie, series, live, favourite and backdrop tables share one
     * column layout from QueryBuilder.createTableStatement, while the category and playlist tables
     * are written out here.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // Stored so that the execSQL calls below run on the connection SQLiteOpenHelper passed in.
        database = db
        val createCategories =
            "CREATE TABLE IF NOT EXISTS table_categories(category_id TEXT ,category_type TEXT ,category_name TEXT )"

        database!!.execSQL(createCategories)

        val createMoviesStreamsTable = QueryBuilder.createTableStatement("table_movies_stream")
        database!!.execSQL(createMoviesStreamsTable)

        val createSeriesStreamsTable = QueryBuilder.createTableStatement("table_series_stream")
        database!!.execSQL(createSeriesStreamsTable)

        val createLiveStreamsTable = QueryBuilder.createTableStatement("table_live_stream")
        database!!.execSQL(createLiveStreamsTable)

        val createFavTable = QueryBuilder.createTableStatement("table_favorite")
        database!!.execSQL(createFavTable)

        val createBackDropTable = QueryBuilder.createTableStatement("table_back_drop")
        database!!.execSQL(createBackDropTable)

        // category_id is the primary key, so inserting a playlist category whose id already exists
        // fails for that row instead of adding a duplicate. table_categories has no key and
        // accepts duplicates.
        val createTablePlayListCategories =
            "CREATE TABLE IF NOT EXISTS table_playlist_categories(category_id TEXT PRIMARY KEY,category_name TEXT ,category_type TEXT ,userid TEXT )"
        database!!.execSQL(createTablePlayListCategories)

        // id INTEGER PRIMARY KEY aliases the rowid, so SQLite assigns it when insertStreams leaves
        // it out.
        val createTablePlayListStreamsTable =
            "CREATE TABLE IF NOT EXISTS table_playlist_stream(id INTEGER PRIMARY KEY,num TEXT,userid TEXT,name TEXT,stream_type TEXT,stream_id TEXT,series_id TEXT,last_modified TEXT,stream_icon TEXT,added TEXT,category_id TEXT,playlist_category_id TEXT,category_name TEXT,container_extension TEXT,plot TEXT,casts TEXT,director TEXT,genre TEXT,releaseDate TEXT,rating TEXT,rating_based_star TEXT,youtube_trailer TEXT,actors TEXT,cover TEXT,cover_big TEXT,movie_image TEXT,backdrop_path TEXT,description TEXT,epg_channel_id TEXT,tv_archive TEXT ,duration TEXT)"
        database!!.execSQL(createTablePlayListStreamsTable)

        useDataBase = MediaConstants.getDataBase()
    }


    /**
     * Any install below version 3 is wiped rather than migrated: the stream tables, multi-user
     * accounts, both preference stores, recent-watch data and parental-control data are reset, and
     * the user is logged out. Exceptions are printed and swallowed, so a step that throws skips
     * the steps after it, but the database open still completes.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 3) {
            try {
                val appContext = context
                // Without a context only this helper's tables can be rebuilt, using the db passed
                // to onUpgrade, and logout receives the null context.
                if (appContext == null) {
                    database = db
                    dropAllTables()
                    logout(context)
                } else {
                    // The other stores need a Context to open, so this branch creates a helper for
                    // each one and resets it in turn before logging out.
                    val instance = StreamDbHelper(appContext)
                    instance.dropAllTables()

                    val instance2 = MultiUserDatabase(appContext)
                    instance2.resetTable()
                    // Each editor is cleared and then applied; the safe calls turn both steps into
                    // no-ops when an editor is null.
                    AppPrefs.editor?.clear()
                    AppPrefs.editor?.apply()
                    SessionPrefs.editor?.clear()
                    SessionPrefs.editor?.apply()
                    resetAllData()

                    val instance3 = RecentWatchDatabase(appContext)
                    instance3.dropTables()

                    val instance4 = ParentalControlDb(appContext)
                    instance4.recreate()


                    logout(appContext)
                }

            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }
    }


    /**
     * Drops the five catalogue tables and recreates them through onCreate. Playlist streams,
     * playlist categories and favourites keep their rows, because IF NOT EXISTS skips tables that
     * still exist. The connection is closed even when a statement throws.
     */
    fun resetTables() {
        try {
            database = writableDatabase
            database?.execSQL("DROP TABLE IF EXISTS table_movies_stream")
            database?.execSQL("DROP TABLE IF EXISTS table_series_stream")
            database?.execSQL("DROP TABLE IF EXISTS table_live_stream")
            database?.execSQL("DROP TABLE IF EXISTS table_categories")
            database?.execSQL("DROP TABLE IF EXISTS table_back_drop")
            database?.let { onCreate(it) }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            database?.close()
        }
    }

    /**
     * Works like resetTables but also drops playlist streams, playlist categories and favourites,
     * so every table comes back empty.
     */
    fun dropAllTables() {
        try {
            database = writableDatabase
            database?.execSQL("DROP TABLE IF EXISTS table_movies_stream")
            database?.execSQL("DROP TABLE IF EXISTS table_series_stream")
            database?.execSQL("DROP TABLE IF EXISTS table_live_stream")
            database?.execSQL("DROP TABLE IF EXISTS table_categories")
            database?.execSQL("DROP TABLE IF EXISTS table_back_drop")
            database?.execSQL("DROP TABLE IF EXISTS table_playlist_stream")
            database?.execSQL("DROP TABLE IF EXISTS table_playlist_categories")
            database?.execSQL("DROP TABLE IF EXISTS table_favorite")

            database?.let { onCreate(it) }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            database?.close()
        }
    }

    /**
     * Writes a batch of streams into the table that QueryBuilder.getTableName picks for type,
     * inside one transaction that is committed only if the loop finishes. An exception rolls the
     * whole batch back in endTransaction. The method returns the row id from the last insert
     * attempted, or -1 if nothing was inserted or that last insert failed.
     */
    fun insertStreams(streamList: ArrayList<StreamDataModel>?,type: String,isPlayList: Boolean = false): Long {
        var res: Long = -1
        try {
            val tableName = QueryBuilder.getTableName(type)
            database = writableDatabase
            database?.beginTransaction()

            // One ContentValues object is reused for every row. Because tableName stays the same
            // within a call, the table-specific keys are set again on each iteration, so values
            // from one row are overwritten by the next.
            val contentValues = ContentValues()
            for (streamDataModel in streamList.orEmpty()) {
                contentValues.put("num", streamDataModel.num)
                contentValues.put("name", streamDataModel.name)
                contentValues.put("stream_id", streamDataModel.streamId)
                contentValues.put("series_id", streamDataModel.seriesId)
                contentValues.put("stream_icon", streamDataModel.streamIcon)
                contentValues.put("added", streamDataModel.added)
                contentValues.put("plot", streamDataModel.plot)
                contentValues.put("casts", streamDataModel.cast)
                contentValues.put("director", streamDataModel.director)
                contentValues.put("genre", streamDataModel.genre)
                contentValues.put("releaseDate", streamDataModel.releaseDate)
                contentValues.put("rating", streamDataModel.rating)
                contentValues.put("rating_based_star", streamDataModel.rating5Based)
                contentValues.put("youtube_trailer", streamDataModel.youtubeTrailer)
                contentValues.put("actors", streamDataModel.actors)
                contentValues.put("cover", streamDataModel.cover)
                contentValues.put("cover_big", streamDataModel.coverBig)
                contentValues.put("description", streamDataModel.description)
                contentValues.put("duration", streamDataModel.duration)
                contentValues.put("backdrop_path", streamDataModel.extra)
                contentValues.put("last_modified", streamDataModel.lastModified)
                contentValues.put("movie_image", streamDataModel.movieImage)

                // Playlist imports keep each model's own userId. All other rows are tagged with
                // the logged-in user from AppPrefs, or "-1" when none is stored.
                val userId = if(isPlayList){
                    streamDataModel.userId
                }else{
                    AppPrefs.prefs?.getString("userId", "-1") ?: "-1"
                }
                contentValues.put("userid", userId)
                contentValues.put("epg_channel_id", streamDataModel.epgChannelId)
                contentValues.put("container_extension",
                    streamDataModel.containerExtension)
                // A model without a category is stored under category "-2".
                contentValues.put("category_id", streamDataModel.categoryId
                    ?: "-2")


                when (tableName) {
                    "table_playlist_stream" -> {
                        contentValues.put("category_name",
                            streamDataModel.categoryName)
                        contentValues.put("playlist_category_id",
                            streamDataModel.playlistCategoryId)
                    }
                    "table_series_stream" -> {
                        contentValues.put("category_name",
                            streamDataModel.categoryName)

                        // For series on non-M3U logins, stream_id is overwritten with the series
                        // id, so both columns hold the same value. streamExists likewise looks up
                        // series by series_id unless the login type is "xtream code m3u".
                        if (!isM3uLoginType()) {
                            contentValues.put("stream_id", streamDataModel.seriesId)
                        }
                    }
                    "table_live_stream" -> {
                        contentValues.put("tv_archive", streamDataModel.tvArchive)
                    }
                }

                // created_live and the two radio types are stored as "live". Any other row keeps
                // its own streamType, or the call's type when that is null. Example: a "radio" row
                // is first written as stream_type "live" under its own category, then again below
                // as "radio" under category "-6".
                if (streamDataModel.streamType == "created_live" || streamDataModel.streamType == "radio" || streamDataModel.streamType == "radio_streams") {
                    contentValues.put("stream_type", "live")
                } else {
                    contentValues.put("stream_type", streamDataModel.streamType ?: type)
                }

                if (useDataBase) {
                    // SQLiteDatabase.insert returns -1 for a rejected row instead of throwing, so
                    // one bad row does not abort the batch.
                    res = database?.insert(tableName, null, contentValues) ?: -1
                }


                // Radio streams are stored a second time under the radio category
                if (
                    streamDataModel.streamType == "radio" ||
                    streamDataModel.streamType == "radio_streams"
                ) {
                    // Only these two keys change for the radio copy; every other column, including
                    // userid, carries over from the first insert.
                    contentValues.remove("category_id")
                    contentValues.remove("stream_type")

                    contentValues.put("category_id", "-6")
                    contentValues.put("stream_type", "radio")
                    res = database?.insert(tableName, null, contentValues) ?: -1
                }

            }
            // Without this call, the endTransaction in finally rolls back every row of the batch.
            database?.setTransactionSuccessful()

        } catch (exception: SQLiteFullException) {
            // A full disk is caught separately but handled the same way; the batch is rolled back
            // and res keeps its last value.
            exception.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            database?.endTransaction()
            database?.close()
        }

        return res
    }

    /**
     * Removes the current user's rows that match streamId from the table mapped from table. Series
     * are matched on series_id and anything else on stream_id. Returns the number of rows deleted,
     * or 0 on failure. A null streamId is bound as the text "null" by toString.
     */
    fun deleteStream(streamId: String?,contentType: String?, table: String): Int {
        var deleteRow = 0
        try {
            database = writableDatabase
            val tableName = QueryBuilder.getTableName(table)


            val coloumnName = if (contentType == "series") {
                "series_id"
            } else {
                "stream_id"
            }
            val userId = AppPrefs.prefs?.getString("userId", "-1") ?: "-1"
            val deleteFilter = "$coloumnName=? AND userid=?"

            deleteRow = database?.delete(tableName, deleteFilter, arrayOf(streamId.toString(), userId)) ?: 0

        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            database?.close()
        }

        return deleteRow
    }

    /**
     * Returns true when the query from QueryBuilder.buildLimitedQuery yields at least one row. Any
     * exception, including a failed open, is reported as false.
     */
    fun hasStream(streamId: String?, type: String, streamType: String): Boolean {
        var cursor: Cursor? = null
        return try {
            database = readableDatabase
            val query = QueryBuilder.buildLimitedQuery(streamId, type, streamType)
            cursor = database?.rawQuery(query, null)
            // The elvis operator binds tighter than >, so a null cursor counts as 0 rows and
            // yields false.
            cursor?.count ?: 0 > 0
        } catch (ex: Exception) {
            false
        } finally {
            cursor?.close()
            database?.close()
        }
    }

    /**
     * Stores categories in table_categories, or in table_playlist_categories for "playlist" and
     * "playlist_category", inside one transaction. Returns the last row id, or -1 for an empty
     * list or a failed batch.
     */
    fun insertCategories(catList: List<CategoryModel>?,table: String?,isPlayList: Boolean): Long {
        // The screens' cached category lists follow the stored ones, whichever import wrote them.
        clearCacheObjects()
        var res: Long = -1
        val SQLdb: SQLiteDatabase? = writableDatabase
        SQLdb?.beginTransaction()
        try {
            val tableName: String = if (table == "playlist" || table == "playlist_category") {
                "table_playlist_categories"
            } else {
                "table_categories"
            }
            val contentValues = ContentValues()
            for (model in catList.orEmpty()) {
                contentValues.put("category_id", model.categoryId)
                contentValues.put("category_name", model.categoryName)

                // Chooses category_type. "xtream code m3u" keeps each model's own type. The
                // playlist names keep the model's type and add a userid. Any other table name is
                // itself written as the type; for example, table "live" stores category_type
                // "live", which getCategories later matches. A null table stores NULL.
                if (table != null) {
                    if (table == "xtream code m3u") {
                        contentValues.put("category_type", model.categoryType)
                    } else if ((table == "playlist" || table == "playlist_category")) {
                        val userId = if(isPlayList){
                            model.userId
                        }else{
                            AppPrefs.prefs?.getString("userId", "-1") ?: "-1"
                        }
                        contentValues.put("userid", userId)
                        contentValues.put("category_type", model.categoryType)
                    }

                    else {
                        contentValues.put("category_type", table)
                    }
                } else {
                    contentValues.putNull("category_type")
                }

                // A null connection skips the row through continue. Otherwise res holds the latest
                // row id, or -1 for a rejected row such as a duplicate playlist category id.
                res = SQLdb?.insert(tableName, null, contentValues) ?: continue
            }
            SQLdb?.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            SQLdb?.endTransaction()
            SQLdb?.close()
        }

        return res
    }

    /**
     * Returns up to ten of the newest entries. "series" reads table_series_stream ordered by
     * last_modified; any other value reads table_movies_stream ordered by added. Both are sorted
     * descending.
     */
    fun getRecentStreams(table: String): ArrayList<StreamDataModel> {
        var recentStreamsList = ArrayList<StreamDataModel>()
        var cursor: Cursor? = null
        try {
            database = readableDatabase
            val query: String=  if (table == "series") {
                "SELECT * FROM table_series_stream ORDER BY last_modified DESC LIMIT 10"
            } else {
                "SELECT * FROM table_movies_stream ORDER BY added DESC LIMIT 10"
            }

            cursor = database?.rawQuery(query, null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    recentStreamsList.add(readStream(cursor, table))
                } while (cursor.moveToNext())
            }

            if (useDataBase) {
                // Hidden-stream filtering runs only when table is exactly "movie"; "series" and
                // other values come back unfiltered. With a null context the list is kept as read.
                if (!recentStreamsList.isNullOrEmpty() && table == "movie") {
                    val filteredList = context?.let { removeHiddenStreams(it, recentStreamsList, table) }
                    if (filteredList != null) {
                        recentStreamsList = filteredList
                    }
                }
            } else {
                recentStreamsList.clear()
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            cursor?.close()
            database?.close()
        }
        return recentStreamsList
    }

    /**
     * Reads streams with the query that QueryBuilder.buildSortedQuery builds from categoryId, type
     * and query, inside a transaction that ends in finally after the cursor closes. The query
     * argument is also passed to removeHiddenStreams.
     */
    fun getStreams(categoryId: String?, type: String, query: String?): ArrayList<StreamDataModel> {
        var streamList = ArrayList<StreamDataModel>()
        var cursor: Cursor? = null

        try {
            database = readableDatabase
            database?.beginTransaction()
            val sortedQuery = QueryBuilder.buildSortedQuery(categoryId, type, query)
            Log.i("query", "$type $sortedQuery")
            cursor = database?.rawQuery(sortedQuery, null)

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    streamList.add(readStream(cursor, type))
                } while (cursor.moveToNext())
            }

            database?.setTransactionSuccessful()

            if (useDataBase) {
                if (!streamList.isNullOrEmpty()) {
                    // Hidden streams are removed only for category ids "-1" through "-4"; any
                    // other category id returns every row. A null query is passed on as an empty
                    // string.
                    if (categoryId != null && (categoryId == "-1" || categoryId == "-2" || categoryId == "-3" || categoryId == "-4")) {
                        val filteredList = context?.let { removeHiddenStreams(it, streamList, query ?: "") }
                        if (filteredList != null) {
                            streamList = filteredList
                        }
                    }
                }
            } else {
                // With the database disabled the rows are still read but then discarded, so
                // callers always get an empty list.
                streamList.clear()
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            cursor?.close()
            database?.endTransaction()
            database?.close()
        }
        return streamList
    }


    /**
     * Builds the category query from type. For the playlist types, subType "all" returns every
     * user's rows, "series", "live" or "movie" filter by the current user and that type, and any
     * other subType filters by user only. "tv_archive" and "tv_archive_category" read live
     * categories. Any other type is matched literally against category_type; for example, type
     * "movie" selects category_type='movie'.
     */
    @SuppressLint("Range")
    fun getCategories(type: String, subType: String?, isRemove: Boolean): ArrayList<CategoryModel> {
        var categories = ArrayList<CategoryModel>()
        database = readableDatabase
        var cursor: Cursor? = null
        try {
            database?.beginTransaction()

            val sqlQuery = when (type) {
                "playlist_category", "playlist" -> {
                    val contentType = subType

                    val userId = AppPrefs.prefs?.getString("userId", "-1")
                        ?: "-1"
                    if (contentType == "all") {
                        "SELECT * FROM table_playlist_categories"
                    } else if (contentType == "series" ||
                        contentType == "live"||
                        contentType == "movie") {
                        "SELECT * FROM table_playlist_categories WHERE userid='$userId' AND category_type='$contentType'"
                    } else {
                        "SELECT * FROM table_playlist_categories WHERE userid='$userId'"
                    }
                }

                "tv_archive_category",
                "tv_archive" -> {
                    "SELECT * FROM table_categories WHERE " +
                            "category_type ='live'"
                }
                else -> {
                    "SELECT * FROM table_categories WHERE " +
                            "category_type ='$type'"
                }
            }
            Log.i("query", "$type $sqlQuery")
            cursor = database?.rawQuery(sqlQuery, null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val categoryModel = CategoryModel()
                    // userid is read only for the playlist types; for a column a cursor lacks,
                    // getColumnIndex returns -1.
                    if (type == "playlist_category" ||
                        type == "playlist") {
                        categoryModel.userId =
                            cursor.getString(cursor.getColumnIndex("userid"))
                    }

                    categoryModel.categoryType = cursor.getString(cursor.getColumnIndex("category_type"))
                    categoryModel.categoryId = cursor.getString(cursor.getColumnIndex("category_id"))
                    categoryModel.categoryName =
                        cursor.getString(cursor.getColumnIndex("category_name"))
                    categories.add(categoryModel)
                } while (cursor.moveToNext())
            }

            // Excluded categories are removed only when isRemove is set and type is one of these
            // six values, so playlist and archive lookups always come back complete.
            if (isRemove) {
                if (type == "movie_category" ||
                    type == "series_category" ||
                    type == "live_category" ||
                    type == "live" ||
                    type == "movie" ||
                    type == "series"
                ) {
                    if (!categories.isNullOrEmpty()) {
                        categories = removeExcludedCategories(categories, type, false)
                    }
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            cursor?.close()
            database?.endTransaction()
            database?.close()
        }
        return categories
    }

    /**
     * Maps the cursor's current row to a StreamDataModel without moving the cursor; the caller
     * positions it. NULL stream_id and series_id become empty strings, while the other text
     * columns stay null.
     */
    @SuppressLint("Range")
    fun readStream(cursor: Cursor, table: String): StreamDataModel {
        val model = StreamDataModel()

        val num = cursor.getString(cursor.getColumnIndex("num"))
        // num is stored as TEXT and converted to a number through parseIntSafe.
        model.num = parseIntSafe(num)
        model.name = cursor.getString(cursor.getColumnIndex("name"))
        model.streamType = cursor.getString(cursor.getColumnIndex("stream_type"))

        model.streamId =
            cursor.getString(cursor.getColumnIndex("stream_id")).orEmpty()
        model.seriesId =
            cursor.getString(cursor.getColumnIndex("series_id")).orEmpty()

        model.streamIcon = cursor.getString(cursor.getColumnIndex("stream_icon"))
        model.added = cursor.getString(cursor.getColumnIndex("added"))
        model.categoryId = cursor.getString(cursor.getColumnIndex("category_id"))
        model.containerExtension =
            cursor.getString(cursor.getColumnIndex("container_extension"))
        model.actors = cursor.getString(cursor.getColumnIndex("actors"))
        model.cast = cursor.getString(cursor.getColumnIndex("casts"))
        model.duration = cursor.getString(cursor.getColumnIndex("duration"))
        model.director = cursor.getString(cursor.getColumnIndex("director"))
        model.plot = cursor.getString(cursor.getColumnIndex("plot"))



        // Both parts are read from the same "endpart" preference, each with its own default
        val endPart = SessionPrefs.prefs?.getString("endpart","com.player.")?:"com.player."
        val endPart1 = SessionPrefs.prefs?.getString("endpart","classicoplu")?:"classicoplu"
        model.packageName = endPart + endPart1

        model.youtubeTrailer =
            cursor.getString(cursor.getColumnIndex("youtube_trailer"))
        model.extra = cursor.getString(cursor.getColumnIndex("backdrop_path"))
        model.genre = cursor.getString(cursor.getColumnIndex("genre"))
        model.releaseDate = cursor.getString(cursor.getColumnIndex("releaseDate"))
        model.rating = cursor.getString(cursor.getColumnIndex("rating"))
        model.cover = cursor.getString(cursor.getColumnIndex("cover"))
        model.coverBig = cursor.getString(cursor.getColumnIndex("cover_big"))
        model.categoryName =
            cursor.getString(cursor.getColumnIndex("category_name"))
        model.movieImage = cursor.getString(cursor.getColumnIndex("movie_image"))
        model.categoryName =
            cursor.getString(cursor.getColumnIndex("category_name"))
        model.epgChannelId =
            cursor.getString(cursor.getColumnIndex("epg_channel_id"))
        model.tvArchive = cursor.getString(cursor.getColumnIndex("tv_archive"))


        // The table argument decides which extra columns are read. "favourite" adds userId and the
        // playlist names add playlistCategoryId and userId; values such as "live" or "movie" leave
        // both unset.
        when (table) {
            "favourite" -> {
                model.userId = cursor.getString(cursor.getColumnIndex("userid"))
                    .orEmpty()
            }
            "playlist_category", "playlist" -> {
                model.playlistCategoryId =
                    cursor.getString(cursor.getColumnIndex("playlist_category_id"))
                model.userId =
                    cursor.getString(cursor.getColumnIndex("userid")).orEmpty()
            }
        }

        return model

    }

    /**
     * Looks up a live channel by its num text with stream_type 'live'. Because of LIMIT 1 the loop
     * runs at most once. Returns null when no row matches or the query fails. num is bound as a
     * string, so "05" does not match a row stored as "5".
     */
    fun getLiveStreamByNum(number: String): StreamDataModel? {
        val query = ("SELECT * FROM table_live_stream WHERE " +
                "num=? AND stream_type='live' LIMIT 1")
        var model: StreamDataModel? = null

        var cursor: Cursor? = null
        try {
            database = readableDatabase
            database?.beginTransaction()
            cursor = database?.rawQuery(query, arrayOf(number))
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    model = readStream(cursor, "live")
                } while (cursor.moveToNext())
            } else {
                model = null
            }
            database?.setTransactionSuccessful()
        } catch (ex: Exception) {
            ex.printStackTrace()
            model = null
        } finally {
            cursor?.close()
            database?.endTransaction()
            database?.close()
        }
        return model
    }

    /**
     * Checks whether the current user already has this stream in the table mapped from table.
     * Series are matched on stream_id when login_type is "xtream code m3u" and on series_id
     * otherwise; every other type is matched on stream_id. A null model turns both ids into the
     * text "null".
     */
    fun streamExists(streamDataModel: StreamDataModel?, table: String): Boolean {
        var exist = false
        val selectQuery: String
        val selectArgs: Array<String>
        val userId = AppPrefs.prefs?.getString("userId", "-1") ?: "-1"
        val tableName = QueryBuilder.getTableName(table)

        selectQuery = if (streamDataModel?.streamType == "series") {
            val type = AppPrefs.prefs?.getString("login_type", "xtream code api") ?: "xtream code api"

            if (type == "xtream code m3u") {
                selectArgs = arrayOf(streamDataModel?.streamId.toString(), userId)
                "SELECT COUNT(*) FROM $tableName WHERE stream_id=? AND userid=? LIMIT 1"
            } else {
                selectArgs = arrayOf(streamDataModel?.seriesId.toString(), userId)
                "SELECT COUNT(*) FROM $tableName WHERE series_id=? AND userid=? LIMIT 1"
            }
        } else {
            selectArgs = arrayOf(streamDataModel?.streamId.toString(), userId)
            "SELECT COUNT(*) FROM $tableName WHERE stream_id=? AND userid=? LIMIT 1"
        }

        try {
            database = readableDatabase
            // longForQuery returns the first column of the first row, here the COUNT, and throws
            // if the query fails. The exception is printed and the method returns false.
            val longCount = DatabaseUtils.longForQuery(database, selectQuery, selectArgs)
            if (longCount.toInt() > 0) {
                exist = true
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }

        return exist
    }

    /**
     * Synchronized so that concurrent close calls do not overlap. Closes the last connection this
     * helper stored, then lets SQLiteOpenHelper close its own.
     */
    @Synchronized
    override fun close() {
        database?.close()
        super.close()
    }

}
