/*
 * Builds the category lists and stream lists that a content-browsing screen observes, and records
 * favourite toggles, all through LiveData fields on one ViewModel. loadCategories serves series,
 * live and movie lists from in-memory caches when they hold entries; otherwise it assembles them
 * from repository counts, preferences and the recent-watch table, filling the cache on the way.
 * Synthetic entries use reserved category ids: -1 for All, -2 for uncategorized, -3 for favourites
 * and -4 for recently watched. loadStreamData routes those same ids to the matching repository
 * query. toggleFavourite clears the type's cache so that the next category load recounts
 * favourites.
 */
package app.velbetor

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.cache.LiveCache
import app.cache.MovieCache
import app.cache.SeriesCategoryCache
import app.database.AppPrefs
import app.database.RecentWatchDatabase
import app.database.StreamDbHelper
import app.database2.ContentQueries
import app.util.MessageToast
import app.util.getAppString
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.player.classicoplu.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The repository supplies the counts and stream queries, while the category rows themselves come
 * from a newly created ContentQueries.
 */
class VelbeTorViewModel(private var repository: ContentQueries) : ViewModel() {
    /** The repository, as the category-loading extensions in this package read it. */
    val contentQueries: ContentQueries get() = repository

    /**
     * Receives null both when loading throws and when no real or uncategorized category has
     * entries, so null covers both cases.
     */
    val categories = MutableLiveData<ArrayList<CategoryModel>?>()
    val streamData = MutableLiveData<ArrayList<StreamDataModel>>()
    val removeAll = MutableLiveData<Boolean>()
    val removeAllSeries = MutableLiveData<Boolean>()

    val add = MutableLiveData<Boolean>()
    val addSeries = MutableLiveData<Boolean>()
    val addAll = MutableLiveData<Boolean>()

    val remove = MutableLiveData<Boolean>()
    val removeSeries = MutableLiveData<Boolean>()
    /**
     * Backing field for isFavourite: only toggleFavourite writes it, and observers get read-only
     * access.
     */
    private val _addedToFav = MutableLiveData<Boolean>()
    val isFavourite: LiveData<Boolean> get() = _addedToFav

    fun loadCategories(
        type: String,
        unCategoryText: String,
        recentWatchText: String,
        favouriteText: String,
        allText: String,
    ) {
        try {
            // Try to get cached categories based on streamType
            val cachedCategories = when (type) {
                "series" -> SeriesCategoryCache.categoryList
                "live" -> LiveCache.categoryList
                "movie" -> MovieCache.categoryList
                else -> null
            }

            // An unknown type gives null and falls through to the database path together with an
            // empty cache. The cast can throw if the cache holds another list type, and the catch
            // below turns that into a null post.
            if (!cachedCategories.isNullOrEmpty()) {
                // If cached categories exist, post them directly
                categories.value = cachedCategories as ArrayList<CategoryModel>?
            } else {
                // If no cached categories, load from DB
                CoroutineScope(Dispatchers.Main).launch {
                    // Runs on the main dispatcher, which is why the LiveData writes inside can
                    // assign value directly.
                    loadCategoryItems(type, unCategoryText, recentWatchText, favouriteText, allText)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            categories.value = null
        }
    }

    
    private suspend fun loadCategoryItems(key: String, unCategory: String, recentWatch: String, favouriteString: String, allString: String) {
        val catList = arrayListOf<CategoryModel>()

        // Fetch categories from the repository and count streams
        ContentQueries().getCategories(key, key).forEach {
            // Counts are skipped unless the preference is stored as false, since a missing key, a
            // true value or null prefs all compare unequal to false. With counts on, a category
            // with 0 streams is dropped and position carries the count: A with 5 streams is kept
            // with position 5, while B with 0 is omitted.
            if (AppPrefs.prefs?.getBoolean("hideItemCounts", true) != false) {
                catList.add(it)
            } else {
                val count = repository.countStreams(it.categoryId, key, key)
                if (count > 0) {
                    it.position = count
                    catList.add(it)
                }
            }
        }

        // Hide flags based on stream type
        var unCategoryNameEnable = false
        var recentEnable = false
        var favStreamEnable = false

        // Each flag set to true means hide. For playlist, recent and favourites stay false, but
        // those blocks only run for other keys. Any unlisted key hides all three.
        when (key) {
            "series" -> {
                unCategoryNameEnable = AppPrefs.prefs?.getBoolean("hideUnCategorySeriesEnable", false) ?: false
                recentEnable = AppPrefs.prefs?.getBoolean("hideRecentWatchSeries", false) ?: false
                favStreamEnable = AppPrefs.prefs?.getBoolean("hideFavSeries", false) ?: false
            }

            "live" -> {
                unCategoryNameEnable = AppPrefs.prefs?.getBoolean("hideUnCategoryLiveEnable", false) ?: false
                recentEnable = AppPrefs.prefs?.getBoolean("hideRecentWatchLive", false) ?: false
                favStreamEnable = AppPrefs.prefs?.getBoolean("hideFavLive", false) ?: false
            }

            "movie" -> {
                unCategoryNameEnable = AppPrefs.prefs?.getBoolean("hideUnCategoryMovieEnable", false) ?: false
                recentEnable = AppPrefs.prefs?.getBoolean("hideRecentWatchMovie", false) ?: false
                favStreamEnable = AppPrefs.prefs?.getBoolean("hideFavMovie", false) ?: false
            }

            "playlist" -> {
                unCategoryNameEnable = false
            }

            else -> {
                unCategoryNameEnable = true
                recentEnable = true
                favStreamEnable = true
            }
        }

        // Handle the "Uncategorized" category
        if (!unCategoryNameEnable) {
            // Uncategorized is appended, so it sits after all real categories.
            val unCategoryCount = repository.countStreams("-2", key, key)
            if (unCategoryCount > 0) {
                val categoryModel = CategoryModel().apply {
                    this.categoryName = unCategory
                    this.position = unCategoryCount
                    this.categoryId = "-2"
                }
                catList.add(categoryModel)
            }
        }

        // If no categories are available, post null
        if (catList.isEmpty()) {
            // This check runs before favourites, recent and All are added, so a type whose only
            // entries are favourites or recent still posts null.
            categories.value = null
            return
        }

        // Add "Favourites" category if applicable
        if (key == "series" || key == "live_category" || key == "live" || key == "movie") {
            if (!favStreamEnable) {
                val favouriteCount = repository.countStreams("-3", "favourite", key)
                if (favouriteCount > 0) {
                    val categoryModel = CategoryModel().apply {
                        this.categoryName = favouriteString
                        this.position = favouriteCount
                        this.categoryId = "-3"
                    }
                    // Inserted at index 0. The recent entry, inserted at 0 afterwards, pushes it
                    // to second place.
                    catList.add(0, categoryModel)
                }
            }
        }

        // Add "Recently Watched" category if applicable
        if (key == "live" || key == "movie" || key == "series") {
            if (!recentEnable) {
                val recentDbPrefs = RecentWatchDatabase.getInstance()
                recentDbPrefs.db = recentDbPrefs.readableDatabase
                // Recent entries are filtered per user. With no stored id, or no prefs, the id -1
                // is used.
                val userId = AppPrefs.prefs?.getString("userId", "-1") ?: "-1"
                val selectQuery = "SELECT *FROM table_recent_watches WHERE userid=? AND stream_type=?"
                var c: Cursor? = null
                var recentWatchCount = 0

                try {
                    // Only the row count is used. A query error is printed and leaves the count at
                    // 0, and finally closes the cursor either way.
                    c = recentDbPrefs.db?.rawQuery(selectQuery, arrayOf(userId, key))
                    c?.moveToFirst()
                    recentWatchCount = c?.count ?: 0
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                } finally {
                    c?.close()
                }

                if (recentWatchCount > 0) {
                    val categoryModel = CategoryModel().apply {
                        this.categoryName = recentWatch
                        this.position = recentWatchCount
                        this.categoryId = "-4"
                    }
                    catList.add(0, categoryModel)
                }
            }
        }

        // Add "All" category
        val allCategory = CategoryModel().apply {
            this.categoryName = allString
            this.categoryId = "-1"
        }

        // Final order for series, live and movie is: All (if enabled), recently watched,
        // favourites, real categories, uncategorized.
        when (key) {
            "playlist_category" -> {

            }

            "series" -> {
                // Cache the category list for later use
                SeriesCategoryCache.categoryList = catList

                // The cache is assigned before All is considered. All is added only when the
                // preference is stored as false, because the default true gives false after not()
                // and null prefs gives null, so neither case adds All.
                if (AppPrefs.prefs?.getBoolean("hideAllSeriesCat", true)?.not() == true) {
                    allCategory.position = repository.countStreams("-1", key, key)
                    catList.add(0, allCategory)
                }

            }

            "live" -> {
                LiveCache.categoryList = catList
                if (AppPrefs.prefs?.getBoolean("hideAllLiveCat", true)?.not() == true) {
                    allCategory.position = repository.countStreams("-1", key, key)
                    catList.add(0, allCategory)
                }
            }

            "movie" -> {
                MovieCache.categoryList = catList
                if (AppPrefs.prefs?.getBoolean("hideAllMovieCat", true)?.not() == true) {
                    allCategory.position = repository.countStreams("-1", key, key)
                    catList.add(0, allCategory)
                }
            }

            "playlist" -> {

            }
            else -> {
                // Keys outside the listed cases get an All entry without a count in position.
                catList.add(0, allCategory)
            }
        }
        // Post the category list to the LiveData
        categories.value = catList
    }

    fun loadStreamData(type: String, categoryId: String?, subType: String) {
        CoroutineScope(Dispatchers.Main).launch {
            // The arguments are passed in a different order, because loadStreamItems takes
            // categoryId first.
            loadStreamItems(categoryId, type, subType)
        }
    }


    private suspend fun loadStreamItems(categoryId: String?, type: String, subType: String) {
        // Reserved ids select the source. -4 reads the recent-watch list for the type and ignores
        // subType, and -3 reads favourites of that type. Any other id, including -1 or null, goes
        // to getStreams with the given type and subType.
        val streams = when (categoryId) {
            "-4" -> {
                // Retrieve recently watched streams
                repository.getRecentWatchStreams(type)
            }
            "-3" -> {
                // Retrieve favorite streams
                repository.getStreams(categoryId, "favourite", type)
            }
            else -> {
                repository.getStreams(categoryId, type, subType)
            }
        }
        streamData.value = streams // Update the stream data LiveData
    }


    /**
     * isFavourite is the stream's state before the toggle: true removes the stream from favourites
     * and publishes false, while false inserts it and publishes true. A null stream does nothing,
     * not even a LiveData update.
     */
    fun toggleFavourite(isFavourite: Boolean, streamData: StreamDataModel?, streamType: String) {
        if (streamData != null) {
            // Dropping the cached categories forces the next loadCategories onto the database
            // path, where the favourites count is computed again.
            app.util.clearCacheForType(streamData.streamType) // the Favourites entry follows the change
            if (isFavourite) {
                StreamDbHelper.getInstance()
                    .deleteStream(streamData.streamId, streamType, "favourite")
                MessageToast.show(
                    getAppString(R.string.remove_from_fav),
                    2000,
                    1
                )
                _addedToFav.value = false // Update the LiveData
            } else {
                val streamList = arrayListOf(streamData)
                // The single stream is wrapped in a one-element list and stored under the
                // favourite type.
                StreamDbHelper.getInstance().insertStreams(streamList, "favourite", false)
                MessageToast.show(
                    getAppString(R.string.add_to_favourite),
                    2000,
                    1
                )
                _addedToFav.value = true // Update the LiveData
            }
        }
    }

}
