/*
 * Lists the streams of one type with an optional side list of categories. onCreate takes the
 * stream type from the starting intent, either directly or from a passed category, wires click,
 * text and observer callbacks that are given this activity, and asks the view model to load
 * categories. The categories, streams and stream data are then placed through setupCategories,
 * selectCategory, loadStreams and setupStreamList. The grid's span count and the choice between
 * two adapters depend on streamType, the stored liveItemType preference, tablet or landscape form,
 * and whether the side categories are shown. Search text goes to the active adapter's filter.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.BaseActivity
import app.callbacks.DispatchCallback
import app.callbacks.ResultCallbacks
import app.callbacks.SearchTextWatcher
import app.callbacks.StreamClickListener
import app.callbacks.StreamDataListener
import app.callbacks.StreamNoDataObserver
import app.callbacks.StreamToggleListener
import app.callbacks.SwitchClickListener
import app.callbacks.LiveTypeClickListener
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.player.classicoplu.R
import app.database.AppPrefs
import callbacks.DoneCallback
import kotlinx.android.synthetic.main.stream_layout.*
import app.database2.ContentQueries
import app.velbetor.VelbeTorViewModel
import app.ui.CategoryAdapter
import app.ui.ItemCounter
import app.ui.StreamAdapter
import app.util.BackupHelper
import app.util.applyAppTheme
import app.util.showAddToPlaylistDialog
import app.util.getColumnCount
import app.util.isLandscape
import app.util.isM3uLoginType
import app.util.isTablet
import app.viewmodel.ViewModelFactory

class StreamActivity : BaseActivity() {

    /**
     * Used only when streamType is "live" and liveItemType is 1. setupStreamList creates it once
     * and afterwards passes it new items.
     */
    @JvmField
    var liveStreamAdapter: ItemCounter? = null
    var handler: Handler? = null
    var searchRunnable: Runnable? = null
    /**
     * Created in onCreate through ViewModelFactory with a ContentQueries, and scoped to this
     * activity by ViewModelProvider.
     */
    var viewModel: VelbeTorViewModel? = null
    /**
     * Replaced by a new instance on every setupGridLayout call.
     */
    var layoutManager: GridLayoutManager? = null
    var categoryAdapter: CategoryAdapter? = null
    /**
     * Starts as the "model" intent extra and is replaced by selectCategory. Its id and type are
     * sent to loadStreamData, and setupCategories uses it to choose the scroll position.
     */
    @JvmField
    var selectedCategory: CategoryModel? = null
    @JvmField
    var categories: ArrayList<CategoryModel>? = null
    @JvmField
    var streams: ArrayList<StreamDataModel>? = null
    /**
     * Serves every case that is not live with liveItemType 1, which includes live lists with
     * liveItemType 2 or 3.
     */
    @JvmField
    var vodStreamAdapter: StreamAdapter? = null
    @JvmField
    var searchActive: Boolean = false
    /**
     * Set when the intent action is "action_search". It stops onResume from moving focus to the
     * back button.
     */
    var openedFromSearch: Boolean = false
    /**
     * "live" selects the live-specific span rules and adapter. Any other non-empty value is laid
     * out like movies or series, and an empty value triggers a back press in onCreate.
     */
    @JvmField
    var streamType: String = ""
    /**
     * These defaults are replaced with localized strings in onCreate before they are passed to
     * loadCategories.
     */
    var recentWatchTitle = "Recent Watch"
    var favoritesTitle = "FAVORITES"
    var allTitle = "all"
    var uncategorizedTitle = "UnCategories"
    /**
     * Restored from the "isStreamSmallView" preference, which defaults to true. It changes the
     * column count in setupGridLayout.
     */
    @JvmField
    var isSideCategoriesVisible: Boolean = true
    /**
     * setupViewTypeToggle sets this to false only for live streams with liveItemType 1.
     * setupGridLayout then uses its one- or two-column list branch.
     */
    @JvmField
    var isGridLayout: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.stream_layout)

        val factory = ViewModelFactory(ContentQueries())
        viewModel = ViewModelProvider(this, factory)[VelbeTorViewModel::class.java]


        tv_title?.visibility = View.GONE
        ivBack?.visibility = View.GONE
        ll_select_categories?.visibility = View.GONE

        ivAppLogo?.visibility = View.VISIBLE
        ivMenu?.visibility = View.GONE

        ll_select_categories?.setOnClickListener(StreamClickListener(this, 0))
        iv_sort?.setOnClickListener(SwitchClickListener(this, 14))

        ivBack?.setOnClickListener(LiveTypeClickListener(this, 0))

        // Retrieve the saved preference from SharedPreferences
        val sharedPreferences = AppPrefs.prefs
        // Falls back to true when AppPrefs.prefs is null, matching the key's own default.
        val smallView = sharedPreferences?.getBoolean("isStreamSmallView", true) ?: true

        // Initialize the state based on the saved preference
        isSideCategoriesVisible = smallView  // Side categories are shown while the small view is enabled

        // Update the menu icon and visibility of side categories
        updateMenuIcon()

        ivMenu?.setOnClickListener(StreamToggleListener(this, 0))

        recentWatchTitle = getString(R.string.recent_watch)
        favoritesTitle = getString(R.string.favorites)
        allTitle = getString(R.string.all)
        uncategorizedTitle = getString(R.string.uncategories)

        et_searchText?.addTextChangedListener(SearchTextWatcher(this))

        ivSearch?.setOnClickListener(StreamToggleListener(this, 1))
        ivFinalSearch?.setOnClickListener(StreamClickListener(this, 1))

        intent?.action.takeIf { !it.isNullOrEmpty() && it == "action_search" }?.let {
            ivSearch?.performClick()
            openedFromSearch = true
        }


        // When a category was passed, its categoryType decides the stream type. For example, a
        // category with type "series" gives streamType "series", and a null type becomes "movie".
        selectedCategory = intent?.getParcelableExtra("model")

        if (selectedCategory == null) {
            streamType = intent?.getStringExtra("type") ?: ""
            if (streamType.isEmpty()) {
                onBackPressedDispatcher.onBackPressed()
            }
        } else {
            streamType = selectedCategory?.categoryType ?: "movie"
            if (streamType.isEmpty()) {
                onBackPressedDispatcher.onBackPressed()
            }
        }

        // setupViewTypeToggle must run first, because it sets isGridLayout, which setupGridLayout
        // reads to choose the span count.
        setupViewTypeToggle()  // Setup view type toggle for live streams
        setupGridLayout()

        // Observers
        viewModel?.categories?.observe(this, ResultCallbacks(this, 2))
        // Both observers use this activity as the lifecycle owner, so deliveries follow its
        // started state.
        viewModel?.streamData?.observe(this, DispatchCallback(this, 4))

        // Load data
        include_progress_bar?.visibility = View.VISIBLE

        // The localized titles are passed so the view model can name its built-in categories in
        // the device language.
        viewModel?.loadCategories(
            streamType,
            uncategorizedTitle,
            recentWatchTitle,
            favoritesTitle,
            allTitle
        )

        BackupHelper.loadSorryGif(this, findViewById(R.id.gifImage))
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only real portrait or landscape values trigger recreate, which rebuilds the layout and
        // its span counts. Undefined or square orientations are ignored.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // rotate
            recreate()
        }
    }

    // Load stream data for the selected category
    fun loadStreams() {
        // Without a selected category, empty strings are sent for both the category id and its
        // type.
        include_progress_bar?.visibility = View.VISIBLE
        viewModel?.loadStreamData(streamType, selectedCategory?.categoryId ?: "", selectedCategory?.categoryType ?: "")
    }

    // Select a category and load its streams
    fun selectCategory(category: CategoryModel?) {
        // A null category is ignored, so the current selection and list stay as they are.
        if (category != null) {
            selectedCategory = category
            tv_cat_selection?.text = selectedCategory?.categoryName ?: ""
            loadStreams()
        }
    }

    /**
     * The span count starts from getColumnCount and is adjusted by form, stream type and
     * liveItemType. For example, on a tablet with a live list (liveItemType 3), side categories
     * shown and columnCount 4, the result is 4 + 2 = 6. When side categories are hidden, movies on
     * a tablet get columnCount + 2.
     */
    fun setupGridLayout() {
        // Old child views and pooled holders were laid out for the previous span count, so they
        // are dropped before the new manager is attached.
        recyclerView?.removeAllViewsInLayout()
        recyclerView?.recycledViewPool?.clear()

        // Determine spanCount based on whether it's a grid layout and tablet/landscape settings
        val spanCount = if (isGridLayout) {
            val columnCount = getColumnCount(this)
            when {
                isTablet(this) -> {
                    when {
                        streamType != "live" || isM3uLoginType() -> {
                            // VOD and Series (Movies, Series): Columns increase when side categories are hidden
                            columnCount + if (isSideCategoriesVisible) 0 else 2
                        }
                        else -> {
                            // Live Streams: Columns depend on the live item type and side categories visibility
                            val liveItemType = AppPrefs.prefs?.getInt("liveItemType", 1)
                                ?: 1

                            when (liveItemType) {
                                3 -> columnCount + if (isSideCategoriesVisible) 2 else 1 // List view
                                else -> columnCount - if (isSideCategoriesVisible) 2 else 1  // Grid view
                            }
                        }
                    }
                }
                isLandscape(this) -> {
                    when {
                        // With an M3U login, live streams follow the movie and series rules even
                        // though streamType is "live".
                        streamType != "live" || isM3uLoginType() -> {
                            // VOD and Series (Movies, Series): Columns increase in landscape
                            columnCount + if (isSideCategoriesVisible) 1 else 2
                        }
                        else -> {
                            // Live Streams: Adjust columns based on side categories visibility in landscape
                            val liveItemType = AppPrefs.prefs?.getInt("liveItemType", 1)
                                ?: 1

                            when (liveItemType) {
                                3 -> columnCount + if (isSideCategoriesVisible) 2 else 3 // List view
                                else -> columnCount - if (isSideCategoriesVisible) 1 else 0  // Grid view
                            }
                        }
                    }
                }
                else -> {
                    // The phone portrait branch does not check isM3uLoginType. Here only
                    // streamType decides, and side visibility has no effect.
                    when (streamType) {
                        "live" -> {
                            // Live Streams (Portrait mode): Columns stay the same regardless of side categories visibility
                            val liveItemType = AppPrefs.prefs?.getInt("liveItemType", 1)
                                ?: 1

                            when (liveItemType) {
                                3 -> columnCount + 2 // List view in portrait
                                else -> columnCount  // Grid view in portrait
                            }
                        }
                        else -> {
                            // VOD and Series (Portrait mode): Columns stay the same regardless of side categories visibility
                            columnCount + 1
                        }
                    }
                }
            }
        } else {
            // List view: two columns on tablets and in landscape, one otherwise
            if (isTablet(this) || isLandscape(this)) 2 else 1
        }

        // Ensure spanCount is valid and set the layout manager
        val validSpanCount = if (spanCount > 0) spanCount else 1 // Default to 1 if invalid span count
        // A subtraction can go below one. For example, a tablet live grid with columnCount 1 and
        // side categories shown gives 1 - 2 = -1, which becomes 1.
        layoutManager = GridLayoutManager(this, validSpanCount)
        recyclerView?.layoutManager = layoutManager
    }






    /**
     * Despite its name, tintColor holds a drawable id. The cross icon shows while side categories
     * are visible, and the menu icon shows while they are hidden.
     */
    fun updateMenuIcon() {
        val tintColor = if (isSideCategoriesVisible) R.drawable.ic_cross else R.drawable.ic_menu_unselected

        ivMenu?.setImageDrawable(ContextCompat.getDrawable(this, tintColor))

        sideCategories?.visibility = if (isSideCategoriesVisible) View.VISIBLE else View.GONE
    }

    fun setupStreamList() {
        // The live adapter is chosen only for live streams with liveItemType 1. Every other
        // combination falls through to the StreamAdapter branch.
        if (streamType == "live" && (AppPrefs.prefs?.getInt("liveItemType", 1) ?: 1) == 1) {
            // Live stream logic
            if (!streams.isNullOrEmpty()) {
                showContent(true)
                // run builds and attaches a new adapter when none exists yet, or when the update
                // call yields null.
                liveStreamAdapter?.updateItems(streams!!) ?: run {
                    liveStreamAdapter = this.let {
                        ItemCounter(it, streams!!, null, selectedCategory, false, StreamDataListener(it, this))
                    }
                    recyclerView?.adapter = liveStreamAdapter
                }
            }
            liveStreamAdapter?.registerAdapterDataObserver(StreamNoDataObserver(this))
        } else {
            // VOD and Series logic
            if (!streams.isNullOrEmpty()) {
                showContent(true)
                vodStreamAdapter?.updateItems(streams!!) ?: run {
                    vodStreamAdapter = StreamAdapter(
                        streams!!, this, streamType,
                        selectedCategory?.categoryId,
                        true,
                        object : StreamAdapter.StreamClickListener {
                            // Removing a stream opens the add-to-playlist dialog for that model
                            // with a DoneCallback that does nothing.
                            override fun onStreamRemoved(model: StreamDataModel) {
                                this@StreamActivity.showAddToPlaylistDialog(
                                    model,
                                    object : DoneCallback {
                                        override fun onDone() {

                                        }
                                    })
                            }
                            override fun onGroupSelected(streamUrl: String?) {}
                            override fun onPositionSelected(position: Int) {}
                        }
                    )
                    // The pool is cleared before attaching the adapter, so holders created by the
                    // other adapter type are not reused.
                    recyclerView?.recycledViewPool?.clear()
                    recyclerView?.adapter = vodStreamAdapter
                }
            }

            // The no-data layout appears only on a full onChanged notification where the adapter
            // reports zero items.
            vodStreamAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    findViewById<View>(R.id.includeNoDataLayout)?.visibility =
                        if (vodStreamAdapter?.itemCount == 0) View.VISIBLE else View.GONE
                }
            })
        }
    }




    /**
     * liveItemType 1 shows the EPG grid icon, 2 the grid icon, 3 the list icon, and any other
     * value the grid icon.
     */
    fun setupViewTypeToggle() {
        // Determine if the layout is grid based on the savedState of the view type
        isGridLayout = (AppPrefs.prefs?.getInt("liveItemType", 1) ?: 1) != 1

        if (streamType == "live") {
            iv_type?.visibility = View.VISIBLE

            val drawableRes = when (AppPrefs.prefs?.getInt("liveItemType", 1) ?: 1) {
                1 -> R.drawable.ic_grid_epg
                2 -> R.drawable.ic_grid_view
                3 -> R.drawable.ic_list_view
                else -> R.drawable.ic_grid_view
            }

            iv_type?.setImageDrawable(ContextCompat.getDrawable(this, drawableRes))
        } else {
            // Handle non-live types
            isGridLayout = true // Default to grid layout for non-live types
            iv_type?.visibility = View.GONE // Hide the toggle for non-live types
        }

        // The listener is attached even for non-live types, where the toggle stays hidden.
        iv_type?.setOnClickListener(LiveTypeClickListener(this, 1))
    }


    /**
     * Hiding the content also hides the category selector, and showing it again does not restore
     * that selector.
     */
    fun showContent(isShow: Boolean) {
        if (isShow) {
            findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
            ll_select_categories?.visibility = View.GONE
        }
    }

    /**
     * Filtering runs only when the adapter has items, none of its filters is already running, and
     * either it holds fewer than 5000 items or isSearch is true. For example, 6000 items with
     * isSearch false are left unfiltered.
     */
    fun filterStreams(text: String, isLiveStream: Boolean, isSearch: Boolean = false) {
        if (isLiveStream) {
            liveStreamAdapter?.takeIf { it.allItems?.isNotEmpty() == true }?.let {
                if (it.allItems != null && ((it.allItems?.size ?: 0) < 5000 || isSearch) && !it.isFiltering) {
                    it.filter.filter(text)
                }
            }
        } else {
            vodStreamAdapter?.takeIf { it.allItems?.isNotEmpty() == true }?.let {
                if (it.allItems != null && ((it.allItems?.size ?: 0) < 5000 || isSearch) && !it.isFiltering) {
                    it.filter.filter(text)
                }
            }
        }
    }

    fun applyFilter(text: String) {
        if (streamType == "live") {
            // This picks the same adapter that setupStreamList created for the current type and
            // liveItemType.
            if ((AppPrefs.prefs?.getInt("liveItemType", 1) ?: 1) == 1) {
                filterStreams(text, isLiveStream = true, isSearch = true)
            } else {
                filterStreams(text, isLiveStream = false, isSearch = true)
            }
        } else {
            // Every call from applyFilter passes isSearch = true, so the 5000-item limit never
            // applies on this path.
            filterStreams(text, isLiveStream = false, isSearch = true)
        }
    }

    override fun onResume() {
        super.onResume()
        // When the screen was opened for searching, focus is left where the search click put it.
        if (!openedFromSearch) {
            ivBack?.requestFocus()
            ivBack?.requestFocusFromTouch()
        }
        // ads
        loadAds(rl_ads)

        // The second ad container is loaded only in landscape.
        if (isLandscape(this)){
            loadAds(rl_ads2)
        }
    }

    /**
     * Nothing is built when categories is null or empty, and any earlier category adapter stays
     * attached.
     */
    fun setupCategories() {
        if (!categories.isNullOrEmpty()) {

            recyclerViewCategories?.let { it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false) }

            val categoryClickInterface = object : CategoryAdapter.CategoryClickListener {
                override fun onItemClick(model: CategoryModel) {
                    selectCategory(model)
                }
            }

            categoryAdapter = CategoryAdapter(
                categories = categories!!,
                context = this,
                type = streamType,
                selectedCategory = selectedCategory,
                listener = categoryClickInterface
            )
            recyclerViewCategories?.adapter = categoryAdapter

            // Scroll to the selected category
            categories?.forEachIndexed { index, item ->
                if (selectedCategory != null && selectedCategory?.categoryId == item.categoryId) {
                    recyclerViewCategories?.scrollToPosition(index)
                }
            }
        }
    }



    companion object {
        const val DEFAULT_VIEW_TYPE = 0
    }
}
