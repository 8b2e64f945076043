/*
 * Builds SQLite statement text from a content type, a category id and the user's saved sort
 * choice, using the single-quoted literal escaping below. createTableStatement gives the shared
 * column layout for one table. buildLimitedQuery, buildSortedQuery and buildCountQuery pick a
 * table and WHERE clause by type. Both getTableName and getSortPreference feed buildSortedQuery.
 * The user id is read from AppPrefs on every call, and sort codes from SessionPrefs. Category "-1"
 * drops the category filter, and "all" drops the user filter where it is checked.
 */
package app.database

object QueryBuilder {

    /** @brief Builds a CREATE TABLE statement for the given table name */
    fun createTableStatement(tableName: String): String {
        // Every column except id is TEXT, so numeric fields such as num and added compare as text
        // unless a query casts them. The table name is placed in the statement as given. id is the
        // SQLite rowid alias, so ORDER BY id DESC in the queries below lists the most recently
        // inserted rows first.
        return "CREATE TABLE IF NOT EXISTS $tableName(id INTEGER PRIMARY KEY," +
                "num TEXT," +
                "userid TEXT," +
                "name TEXT," +
                "stream_type TEXT," +
                "stream_id TEXT," +
                "series_id TEXT," +
                "last_modified TEXT," +
                "stream_icon TEXT," +
                "added TEXT," +
                "category_id TEXT," +
                "category_name TEXT," +
                "container_extension TEXT," +
                "plot TEXT," +
                "casts TEXT," +
                "director TEXT," +
                "genre TEXT," +
                "releaseDate TEXT," +
                "rating TEXT," +
                "rating_based_star TEXT," +
                "youtube_trailer TEXT," +
                "actors TEXT," +
                "cover TEXT," +
                "cover_big TEXT," +
                "movie_image TEXT," +
                "backdrop_path TEXT," +
                "description TEXT," +
                "epg_channel_id TEXT," +
                "tv_archive TEXT ," +
                "duration TEXT)"
    }

    /** @brief Returns a query limited to four rows for the given type and category */
    fun buildLimitedQuery(categoryId: String?, type: String, streamType: String): String {
        // A missing prefs object or stored value yields "-1". The value is then non-null, so the
        // non-null escapeQuotes overload is chosen.
        val userId = escapeQuotes(AppPrefs.prefs?.getString("userId", "-1") ?: "-1")
        // Shadows the parameter with its escaped form, using the nullable overload. A null
        // categoryId matches none of the "-1" checks below, so it reaches the category branches
        // and is written into the literal as the text null.
        val categoryId = escapeQuotes(categoryId)

        return when (type) {
            "playlist" -> "SELECT * FROM table_playlist_stream WHERE userid='$userId' AND playlist_category_id='$categoryId' LIMIT 4"
            "tv_archive" -> {
                // "-1" selects archive-enabled channels across all categories, still requiring an
                // EPG channel id.
                if (categoryId == "-1") {
                    "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL LIMIT 4"
                } else {
                    "SELECT * FROM table_live_stream WHERE category_id='$categoryId' AND tv_archive='1' AND epg_channel_id IS NOT NULL LIMIT 4"
                }
            }
            "favourite" -> {
                // Only these three stream types add a stream_type filter; any other value,
                // including "all", returns the user's favourites of every type.
                if (streamType == "series" || streamType == "live" || streamType == "movie") {
                    "SELECT * FROM table_favorite WHERE userid='$userId' AND stream_type='$streamType' LIMIT 4"
                } else {
                    "SELECT * FROM table_favorite WHERE userid='$userId' LIMIT 4"
                }
            }
            else -> {
                // Remaining types go through getTableName, so "live" and "radio" both read
                // table_live_stream and any unknown type reads table_movies_stream.
                val tableName = getTableName(type)
                if (categoryId == "-1") {
                    "SELECT * FROM $tableName LIMIT 4"
                } else {
                    "SELECT * FROM $tableName WHERE category_id='$categoryId' LIMIT 4"
                }
            }
        }
    }

    /** @brief Returns a sorted query based on user preference */
    fun buildSortedQuery(categoryId: String?, type: String, streamType: String?): String {
        // The sort code is keyed on streamType, not type. For example, type "favourite" with
        // streamType "movie" uses VODSort. A null streamType becomes "", which getSortPreference
        // maps to "0".
        val sortType = getSortPreference(streamType ?: "")
        val userId = escapeQuotes(AppPrefs.prefs?.getString("userId", "-1") ?: "-1")
        val categoryId = escapeQuotes(categoryId)
        // Escaping leaves the branch names unchanged because none contain a quote. It matters in
        // the "-3" branch, where type is written into the stream_type literal.
        val type = type.replace("'", "''")

        return when (type) {
            "favourite" -> {
                // "all" returns every user's favourites with no user filter, ignoring the sort
                // code.
                if (streamType == "all") {
                    "SELECT * FROM table_favorite ORDER BY id  DESC"
                } else if (streamType == "series" || streamType == "live" || streamType == "movie") {
                    // streamType is interpolated only after it equals one of three fixed words, so
                    // it carries no quotes. Codes are 1 newest, 2 and 3 name ascending and
                    // descending, 4 and 5 numeric num. Unknown codes fall back to newest.
                    when (sortType) {
                        "1" -> "SELECT * FROM table_favorite WHERE userid='$userId' AND stream_type='$streamType' ORDER BY id DESC"
                        "2" -> "SELECT * FROM table_favorite WHERE userid='$userId' AND stream_type='$streamType' ORDER BY name ASC"
                        "3" -> "SELECT * FROM table_favorite WHERE userid='$userId' AND stream_type='$streamType' ORDER BY name DESC"
                        "4" -> "SELECT * FROM table_favorite WHERE userid='$userId' AND stream_type='$streamType' ORDER BY cast(num as REAL) ASC"
                        "5" -> "SELECT * FROM table_favorite WHERE userid='$userId' AND stream_type='$streamType' ORDER BY cast(num as REAL) DESC"
                        else -> "SELECT * FROM table_favorite WHERE userid='$userId' AND stream_type='$streamType' ORDER BY id DESC"
                    }
                } else {
                    // Any other stream type lists all of the user's favourites with the same sort
                    // codes.
                    when (sortType) {
                        "1" -> "SELECT * FROM table_favorite WHERE userid='$userId' ORDER BY id DESC"
                        "2" -> "SELECT * FROM table_favorite WHERE userid='$userId' ORDER BY name ASC"
                        "3" -> "SELECT * FROM table_favorite WHERE userid='$userId' ORDER BY name DESC"
                        "4" -> "SELECT * FROM table_favorite WHERE userid='$userId' ORDER BY cast(num as REAL) ASC"
                        "5" -> "SELECT * FROM table_favorite WHERE userid='$userId' ORDER BY cast(num as REAL) DESC"
                        else -> "SELECT * FROM table_favorite WHERE userid='$userId' ORDER BY id DESC"
                    }
                }
            }
            "recent_watch_movie" -> {
                // Both recent-watch branches ignore sort preferences and always list newest first;
                // "all" also drops the user filter.
                if (categoryId == "all") {
                    "SELECT * FROM table_recent_watches ORDER BY id DESC"
                } else {
                    "SELECT * FROM table_recent_watches WHERE userid='$userId' ORDER BY id DESC"
                }
            }
            "tv_archive" -> {
                if (categoryId == "-1") {
                    // For the all-categories archive list, code "1" orders by the added column,
                    // and unknown codes such as "0" give no ORDER BY clause. The extra
                    // epg_channel_id!='' test also excludes empty ids, not only NULL ones.
                    when (sortType) {
                        "1" -> "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  added DESC"
                        "2" -> "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  name ASC"
                        "3" -> "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  name DESC"
                        "4" -> "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  cast(num as REAL) ASC"
                        "5" -> "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  cast(num as REAL) DESC"
                        else -> "SELECT * FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!=''"
                    }
                } else {
                    // Same filters as the branch above, narrowed to one category.
                    when (sortType) {
                        "1" -> "SELECT * FROM table_live_stream WHERE category_id='$categoryId' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!=''  ORDER BY  added DESC "
                        "2" -> "SELECT * FROM table_live_stream WHERE category_id='$categoryId' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!=''  ORDER BY  name ASC "
                        "3" -> "SELECT * FROM table_live_stream WHERE category_id='$categoryId' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  name DESC "
                        "4" -> "SELECT * FROM table_live_stream WHERE category_id='$categoryId' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  cast(num as REAL) ASC "
                        "5" -> "SELECT * FROM table_live_stream WHERE category_id='$categoryId' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!='' ORDER BY  cast(num as REAL) DESC "
                        else -> "SELECT * FROM table_live_stream WHERE category_id='$categoryId' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id!=''"
                    }
                }
            }
            "recent_watch_series" -> {
                if (categoryId == "all") {
                    "SELECT * FROM table_series_recent_watch ORDER BY id DESC"
                } else {
                    "SELECT * FROM table_series_recent_watch WHERE userid='$userId' ORDER BY id DESC"
                }
            }
            "playlist" -> {
                // "all" lists every playlist entry regardless of user. Playlist branches know only
                // codes 1 to 3, so codes 4 and 5 fall back to id descending.
                if (categoryId == "all") {
                    "SELECT * FROM table_playlist_stream ORDER BY id DESC"
                } else if (categoryId == "-1") {
                    // "-1" keeps the user filter but drops the playlist category filter.
                    when (sortType) {
                        "1" -> "SELECT * FROM table_playlist_stream WHERE userid='$userId' ORDER BY id DESC"
                        "2" -> "SELECT * FROM table_playlist_stream WHERE userid='$userId' ORDER BY name ASC"
                        "3" -> "SELECT * FROM table_playlist_stream  WHERE userid='$userId' ORDER BY name DESC"
                        else -> "SELECT * FROM table_playlist_stream WHERE userid='$userId' ORDER BY id DESC"
                    }
                } else {
                    when (sortType) {
                        "1" -> "SELECT * FROM table_playlist_stream WHERE userid='$userId' AND playlist_category_id='$categoryId' ORDER BY id DESC"
                        "2" -> "SELECT * FROM table_playlist_stream WHERE userid='$userId' AND playlist_category_id='$categoryId' ORDER BY name ASC"
                        "3" -> "SELECT * FROM table_playlist_stream  WHERE userid='$userId' AND playlist_category_id='$categoryId' ORDER BY name DESC"
                        else -> "SELECT * FROM table_playlist_stream WHERE userid='$userId' AND playlist_category_id='$categoryId' ORDER BY id DESC"
                    }
                }
            }
            "backdrop" -> "SELECT * FROM table_back_drop"
            else -> {
                val tableName = getTableName(type)
                // Code "1" means newest, which is last_modified for series and added for other
                // tables.
                val sortField = if (type == "series") "last_modified" else "added"
                if (categoryId == "-1") {
                    // With the default code "0", this returns the whole table with no ORDER BY, so
                    // row order is left to SQLite.
                    when (sortType) {
                        "1" -> "SELECT * FROM $tableName ORDER BY $sortField DESC"
                        "2" -> "SELECT * FROM $tableName ORDER BY name ASC"
                        "3" -> "SELECT * FROM $tableName ORDER BY name DESC"
                        "4" -> "SELECT * FROM $tableName ORDER BY cast(num as REAL) ASC "
                        "5" -> "SELECT * FROM $tableName ORDER BY cast(num as REAL) DESC "
                        else -> "SELECT * FROM $tableName "
                    }
                } else if (categoryId == "-3") {
                    // "-3" ignores tableName and reads the user's favourites whose stream_type
                    // equals the type. For example, type "live" with code "2" gives favourites of
                    // type live ordered by name.
                    when (sortType) {
                        "1" -> "SELECT * FROM table_favorite WHERE userid='$userId' AND stream_type='$type' ORDER BY id  DESC"
                        "2" -> "SELECT * FROM table_favorite WHERE userid='$userId' AND stream_type='$type' ORDER BY name  ASC"
                        "3" -> "SELECT * FROM table_favorite WHERE userid='$userId' AND stream_type='$type' ORDER BY name  DESC"
                        "4" -> "SELECT * FROM table_favorite WHERE userid='$userId' AND stream_type='$type' ORDER BY  cast(num as REAL) ASC "
                        "5" -> "SELECT * FROM table_favorite WHERE userid='$userId' AND stream_type='$type' ORDER BY  cast(num as REAL) DESC "
                        else -> "SELECT * FROM table_favorite WHERE userid='$userId' AND stream_type='$type' ORDER BY id  DESC"
                    }
                } else {
                    // cast(num as REAL) gives numeric order. For example, text "10" sorts before
                    // "9", but after the cast 9 comes first.
                    when (sortType) {
                        "1" -> "SELECT * FROM $tableName WHERE category_id='$categoryId' ORDER BY $sortField DESC "
                        "2" -> "SELECT * FROM $tableName WHERE category_id='$categoryId' ORDER BY name ASC "
                        "3" -> "SELECT * FROM $tableName WHERE category_id='$categoryId' ORDER BY name DESC "
                        "4" -> "SELECT * FROM $tableName WHERE category_id='$categoryId' ORDER BY cast(num as REAL) ASC "
                        "5" -> "SELECT * FROM $tableName WHERE category_id='$categoryId' ORDER BY cast(num as REAL) DESC "
                        else -> "SELECT * FROM $tableName WHERE category_id='$categoryId'"
                    }
                }
            }
        }
    }

    /** @brief Returns sort preference string based on stream type */
    fun getSortPreference(type: String): String {
        // Only "series" and "movie" default to "1", so those lists sort newest first when nothing
        // is stored. The other known keys default to "0", and unknown types always return "0".
        return when (type) {
            "favourite" -> SessionPrefs.prefs?.getString("favoriteSort", "0") ?: "0"
            "live_category" -> SessionPrefs.prefs?.getString("liveCatSort", "0") ?: "0"
            "playlist_category" -> SessionPrefs.prefs?.getString("playListCatSort", "0") ?: "0"
            "series_category" -> SessionPrefs.prefs?.getString("seriesCatSort", "0") ?: "0"
            "series" -> SessionPrefs.prefs?.getString("SeriesSort", "1") ?: "1"
            "movie_category" -> SessionPrefs.prefs?.getString("movieCatSort", "0") ?: "0"
            "movie" -> SessionPrefs.prefs?.getString("VODSort", "1") ?: "1"
            "live", "radio", "tv_archive" -> SessionPrefs.prefs?.getString("LiveSort", "0") ?: "0"
            "playlist" -> SessionPrefs.prefs?.getString("playListSubCatSort", "0") ?: "0"
            else -> "0"
        }
    }

    /** @brief Maps stream type to table name */
    fun getTableName(type: String): String {
        // No branch here names "movie", "tv_archive" or "recent_watch_series", so those types fall
        // through to table_movies_stream. Callers that need another table match those types before
        // calling this.
        return when (type) {
            "series" -> "table_series_stream"
            "favourite" -> "table_favorite"
            "live", "radio" -> "table_live_stream"
            "recent_added_movie" -> "table_recent_watches"
            "playlist" -> "table_playlist_stream"
            "backdrop" -> "table_back_drop"
            else -> "table_movies_stream"
        }
    }

    /** @brief Returns a COUNT(*) query for the given category and type */
    fun buildCountQuery(categoryId: String?, type: String, streamType: String): String {
        // Mirrors the WHERE clauses of buildLimitedQuery without LIMIT or ordering, so a count
        // matches the rows that query filters.
        val userId = escapeQuotes(AppPrefs.prefs?.getString("userId", "-1") ?: "-1")
        val categoryId = escapeQuotes(categoryId)
        return when (type) {
            "playlist" -> "SELECT COUNT(*) FROM table_playlist_stream WHERE userid='$userId' AND playlist_category_id='$categoryId'"
            "tv_archive" -> {
                // "-1" counts archive channels across all categories; otherwise only the given
                // category is counted.
                if (categoryId == "-1") {
                    "SELECT COUNT(*) FROM table_live_stream WHERE tv_archive='1' AND epg_channel_id IS NOT NULL"
                } else {
                    "SELECT COUNT(*) FROM table_live_stream WHERE category_id='$categoryId' AND tv_archive='1' AND epg_channel_id IS NOT NULL"
                }
            }
            "favourite" -> {
                // Other stream types count all of the user's favourites.
                if (streamType == "series" || streamType == "live" || streamType == "movie") {
                    "SELECT COUNT(*) FROM table_favorite WHERE userid='$userId' AND stream_type='$streamType'"
                } else {
                    "SELECT COUNT(*) FROM table_favorite WHERE userid='$userId'"
                }
            }
            else -> {
                // The table comes from getTableName, so unknown types count rows in
                // table_movies_stream.
                val tableName = getTableName(type)
                if (categoryId == "-1") {
                    "SELECT COUNT(*) FROM $tableName"
                } else {
                    "SELECT COUNT(*) FROM $tableName WHERE category_id='$categoryId'"
                }
            }
        }
    }

    /** @brief Doubles single quotes so the value can sit inside an SQL string literal */
    private fun escapeQuotes(value: String?): String? = value?.replace("'", "''")

    /**
     * Both overloads take a String on the JVM, because nullability does not change the signature.
     * Without a distinct JVM name, the two declarations would clash.
     */
    @JvmName("escapeQuotesNonNull")
    private fun escapeQuotes(value: String): String = value.replace("'", "''")
}
