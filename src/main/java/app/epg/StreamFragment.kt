/*
 * Shows the streams of one stream type as a category list plus a grid, with the type taken from
 * saved state or arguments and defaulting to "movie". onCreate picks the type and obtains the view
 * model. onViewCreated wires the header, sizes the grid, subscribes to the view model's categories
 * and stream data through numbered callbacks, and then starts loading. Picking a category stores
 * it and asks the view model for that category's streams, and setupStreamAdapter places the result
 * in one of two adapters. The "liveItemType" preference is shared state: it decides the toggle
 * icon, the column count, the search target and which adapter is used for live streams.
 */
package app.epg

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.DispatchCallback
import app.callbacks.ResultCallbacks
import app.callbacks.SwitchClickListener
import app.database.AppPrefs
import app.database2.ContentQueries
import com.player.classicoplu.databinding.StreamLayoutBinding
import callbacks.DoneCallback
import androidx.core.content.ContextCompat
import app.velbetor.VelbeTorViewModel
import app.ui.CategoryAdapter
import app.ui.ItemCounter
import app.ui.StreamAdapter
import app.util.BackupHelper
import app.util.PlaylistDialogs
import app.util.getColumnCount
import app.util.isLandscape
import app.util.isM3uLoginType
import app.util.isTablet
import app.viewmodel.ViewModelFactory
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.player.classicoplu.R

class StreamFragment : ViewCacheFragment() {
    /**
     * A true argument means streams are ready: the list is shown and the loading layout hidden.
     * False does the reverse and also hides the category selector and the category section.
     */
    fun updateLoadingState(isLoading: Boolean) {
        if (isLoading) {
            binding.loadingLayout.visibility = View.GONE
            binding.streamList.visibility = View.VISIBLE
        } else {
            binding.loadingLayout.visibility = View.VISIBLE
            binding.streamList.visibility = View.GONE
            binding.header.findViewById<LinearLayout>(R.id.ll_select_categories)?.visibility = View.GONE
            binding.categorySection?.visibility = View.GONE
        }
    }

    /**
     * The category whose streams are shown; setupStreamAdapter also passes it to whichever adapter
     * it builds.
     */
    var selectedCategory: CategoryModel? = null
    var categories: ArrayList<CategoryModel>? = null
    var streams: ArrayList<StreamDataModel>? = null

    /**
     * Only one adapter is attached at a time: epgAdapter for live streams when liveItemType is 1,
     * streamAdapter for everything else.
     */
    var streamAdapter: StreamAdapter? = null
    var isLoaded = false

    var epgAdapter: ItemCounter? = null

    var handler: Handler? = null
    var refreshRunnable: Runnable? = null

    lateinit var viewModel: VelbeTorViewModel
    lateinit var layoutManager: GridLayoutManager

    var categoryAdapter: CategoryAdapter? = null

    lateinit var binding: StreamLayoutBinding

    /**
     * Compared against "radio" and "live" throughout, and any other value takes the general path.
     * It is set in onCreate before any view work runs.
     */
    var streamType: String = ""

    /**
     * English defaults that onViewCreated replaces with string resources before they are passed to
     * loadCategories.
     */
    var recentLabel: String = "Recent Watch"
    var favoritesLabel: String = "FAVORITES"
    var allLabel: String = "all"
    var uncategorizedLabel: String = "UnCategories"

    /**
     * Read from the "isStreamSmallView" preference. It picks the menu icon and whether the
     * category section shows, and it changes the column count for live streams on a phone in
     * landscape.
     */
    var smallView: Boolean = true
    /**
     * Set by setupViewTypeToggle: false only for live streams whose liveItemType is 1, and forced
     * true for every other type.
     */
    var isListMode = true

    /**
     * Filtering runs only when the chosen adapter has items and is not already filtering, and when
     * it holds under 5000 items or reset is true. For example, 6000 items with reset false are
     * skipped, while the same list with reset true is filtered.
     */
    fun filterStreams(name: String, isEpg: Boolean, reset: Boolean) {
        if (isEpg) {
            epgAdapter?.let {
                if (it.allItems.isNotEmpty() && (it.allItems.size < 5000 || reset) && !it.isFiltering)
                    ItemCounter.ItemFilter(it).filter(name)
            }
        } else {
            streamAdapter?.let {
                if (it.allItems.isNotEmpty() && (it.allItems.size < 5000 || reset) && !it.isFiltering)
                    StreamAdapter.StreamFilter(it).filter(name)
            }
        }
    }

    /**
     * Returns early without a context or with no categories. It builds a one-column vertical grid,
     * and tapping a category forwards it to onCategorySelected.
     */
    fun initCategoryList() {
        val ctx = context ?: return
        if (categories.isNullOrEmpty()) return
        binding.categoryList?.layoutManager = GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false)
        categoryAdapter = CategoryAdapter(
            categories!!, ctx, streamType,
            selectedCategory,
            object : CategoryAdapter.CategoryClickListener {
                override fun onItemClick(categoryModel: CategoryModel) {
                    this@StreamFragment.onCategorySelected(categoryModel)
                }
            }
        )
        binding.categoryList?.adapter = categoryAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so it lasts across view recreation but not
        // beyond the fragment.
        val factory = ViewModelFactory(ContentQueries())
        viewModel = ViewModelProvider(this, factory)[VelbeTorViewModel::class.java]

        // Saved state takes precedence over the fragment arguments
        streamType = if (savedInstanceState != null) {
            // A saved bundle that lacks "type" still falls back to the argument, and then to
            // "movie".
            savedInstanceState.getString("type") ?: arguments?.getString("type") ?: "movie"
        } else {
            arguments?.getString("type") ?: "movie"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = StreamLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so both ad containers are hidden again whenever the fragment comes
        // back to the foreground.
        view?.findViewById<RelativeLayout>(R.id.rl_ads)?.visibility = View.GONE
        view?.findViewById<RelativeLayout>(R.id.rl_ads2)?.visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        // Radio has no category browsing, so its menu buttons, category selector and category
        // section are hidden, and the title shows the radio label instead.
        if (streamType == "radio") {
            binding.header.findViewById<ImageView>(R.id.ivMenu)?.visibility = View.GONE
            binding.header.findViewById<ImageView>(R.id.ivDrawerMenu)?.visibility = View.GONE
            binding.header.findViewById<LinearLayout>(R.id.ll_select_categories).visibility = View.GONE
            binding.categorySection?.visibility = View.GONE
            binding.header.findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.radio)
            binding.header.findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
        } else {
            binding.header.findViewById<ImageView>(R.id.ivMenu)?.visibility = View.VISIBLE
            binding.header.findViewById<ImageView>(R.id.ivDrawerMenu)?.visibility = View.VISIBLE
            binding.header.findViewById<TextView>(R.id.tv_title)?.visibility = View.GONE
        }

        // Make the top status bar visible
        binding.header.findViewById<View>(R.id.appBarTopStatus)?.visibility = View.VISIBLE

        binding.header.findViewById<LinearLayout>(R.id.ll_select_categories)?.setOnClickListener(
            FragmentClickListener(this, 0))

        binding.header.findViewById<ImageView>(R.id.iv_sort)?.setOnClickListener(
            SwitchClickListener(this, 19))

        // A null prefs object makes the comparison null != false, which is true, so small view is
        // the default when preferences are unavailable.
        smallView = AppPrefs.prefs?.getBoolean("isStreamSmallView", true) != false

        updateMenuIcon()

        binding.header.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(LiveTypeClickListener(this, 0))

        binding.header.findViewById<ImageView>(R.id.ivMenu)?.setOnClickListener(ToggleClickListener(this, 0))

        // Resource labels must be loaded before loadCategories below, which receives them as the
        // special category names.
        recentLabel = getString(R.string.recent_watch)
        favoritesLabel = getString(R.string.favorites)
        allLabel = getString(R.string.all)
        uncategorizedLabel = getString(R.string.uncategories)

        binding.header.findViewById<EditText>(R.id.et_searchText)?.addTextChangedListener(
            SearchTextWatcher(this))
        binding.header.findViewById<ImageView>(R.id.ivSearch)?.setOnClickListener(ToggleClickListener(this, 1))

        binding.header.findViewById<ImageView>(R.id.ivFinalSearch)?.setOnClickListener(
            FragmentClickListener(this, 1))

        // setupViewTypeToggle must run first because it sets isListMode, which setupLayoutManager
        // reads to choose the column count.
        setupViewTypeToggle()
        setupLayoutManager()

        // Observers are registered before any load is started, so results from the loads below
        // reach the callbacks.
        viewModel.categories?.observe(viewLifecycleOwner,
            ResultCallbacks(this, 5))
        viewModel.streamData?.observe(viewLifecycleOwner,
            DispatchCallback(this, 9))

        if (streamType == "radio") {
            // Radio skips the category request and loads streams straight away through a built-in
            // category.
            selectedCategory = CategoryModel().apply {
                categoryId = "-6"
                categoryName = getString(R.string.radio)
                categoryType = "radio"
            }
            loadStreamsForCategory()
        } else {
            // The progress bar stays visible while the categories load.
            binding.progressBar.visibility = View.VISIBLE
            viewModel.loadCategories(streamType, uncategorizedLabel, recentLabel, favoritesLabel, allLabel)
        }

        BackupHelper.loadSorryGif(context, binding.loadingLayout.findViewById(R.id.gifImage))

        // These lines run last, so wherever the ids resolve to the same header views they override
        // the settings above. For example, the title made visible for radio ends up hidden, and
        // ivMenu ends up hidden for every type.
        requireView().findViewById<TextView>(R.id.tv_title)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivBack)?.visibility = View.GONE
        requireView().findViewById<EditText>(R.id.etCategorySearch)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_select_categories)?.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivAppLogo)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivMenu)?.visibility = View.GONE
    }

    fun onSearchQueryChanged(query: String) {
        // Live streams with liveItemType 1 use the EPG adapter, and everything else uses
        // streamAdapter. Reset is always true, so a search bypasses the 5000-item limit.
        if (streamType == "live") {
            val livePlayType = AppPrefs.prefs?.getInt("liveItemType", 1) ?: 1
            if (livePlayType == 1) {
                filterStreams(query, true, true)
            } else {
                filterStreams(query, false, true)
            }
        } else {
            filterStreams(query, false, true)
        }
    }

    fun onCategorySelected(category: CategoryModel?) {
        // A null category is ignored. Otherwise the header label is updated and that category's
        // streams are requested.
        category?.let {
            selectedCategory = it
            binding.header.findViewById<TextView>(R.id.tv_cat_selection)?.text =
                selectedCategory?.categoryName ?: ""

            loadStreamsForCategory()
        }
    }

    fun setupLayoutManager() {
        // Clearing the views and the recycled pool stops view holders sized for the old column
        // count from being reused.
        binding.streamList.removeAllViewsInLayout()
        binding.streamList.recycledViewPool.clear()

        // Stays 2 when there is no context. For example, on a phone in portrait with a non-live
        // type and a base count of 2, list mode gives 3 columns. Live streams in grid-EPG mode
        // (type 1) get 1 column on a phone in portrait and 2 otherwise.
        var columns = 2
        context?.let { ctx ->
            if (isListMode) {
                columns = ctx.getColumnCount()
                if (!ctx.isTablet()) {
                    if (ctx.isLandscape()) {
                        // M3U logins use 4 columns just like non-live types. Live streams on other
                        // logins change the base count by liveItemType and smallView, for example
                        // +2 for type 3 with small view and -1 otherwise.
                        if (streamType != "live" || isM3uLoginType()) {
                            columns =  4
                        } else {
                            if (smallView) {
                                if (AppPrefs.prefs?.getInt("liveItemType", 1) == 3) columns += 2
                                else columns -= 1
                            } else {
                                if (AppPrefs.prefs?.getInt("liveItemType", 1) == 3) columns += 3
                                else columns = 4
                            }
                        }
                    } else {
                        if (streamType != "live") columns += 1
                        else if (AppPrefs.prefs?.getInt("liveItemType", 1) == 3) columns += 2
                    }
                } else {
                    if (streamType != "live" || isM3uLoginType()) columns = 4
                    else if (AppPrefs.prefs?.getInt("liveItemType", 1) == 3) columns += 1
                    else columns -= 1
                }
            } else {
                if (!ctx.isTablet() && !ctx.isLandscape()) columns = 1
            }

            // Subtractions can reach zero, for example a base of 1 on a tablet for live type 2, so
            // the result is clamped to at least one column.
            if (columns <= 0) columns = 1
        }

        layoutManager = GridLayoutManager(context, columns)
        binding.streamList.layoutManager = layoutManager
    }

    fun updateMenuIcon() {
        // With small view the menu shows a cross icon and the category section is visible. Radio
        // keeps its section hidden whatever smallView is.
        context?.let { ctx ->
            binding.header.findViewById<ImageView>(R.id.ivMenu)?.setImageDrawable(
                ContextCompat.getDrawable(
                    ctx,
                    if (smallView) R.drawable.ic_cross else R.drawable.ic_menu_unselected
                )
            )
        }
        if (streamType != "radio") binding.categorySection?.visibility = if (smallView) View.VISIBLE else View.GONE
    }

    fun setupStreamAdapter() {
        // A missing preference counts as 1, so live streams default to the EPG adapter.
        if (streamType == "live" && (AppPrefs.prefs?.getInt("liveItemType", 1) ?: 1) == 1) {
            val ctx = context ?: return

            if (!streams.isNullOrEmpty()) {
                updateLoadingState(true)

                // Reuses the existing adapter when there is one, and builds a new one only on the
                // first load; the adapter is attached whenever the list does not already hold it.
                epgAdapter?.updateItems(streams!!) ?: run {
                    epgAdapter = ItemCounter(
                        ctx, streams!!, null, selectedCategory, false,
                        StreamActionListener(ctx,this)
                    )
                }
                if (binding.streamList.adapter !== epgAdapter) binding.streamList.adapter = epgAdapter
            }

            // The progress observer is attached even when no streams arrived, as long as an EPG
            // adapter already exists.
            epgAdapter?.let { adapter ->
                adapter.registerAdapterDataObserver(
                    ProgressVisibilityObserver(this)
                )
            }

        } else {
            if (!streams.isNullOrEmpty()) {
                updateLoadingState(true)

                streamAdapter?.updateItems(streams!!) ?: run {
                    // Without a context this returns from setupStreamAdapter itself, which also
                    // skips registering the observer below.
                    val ctx = context ?: return
                    streamAdapter = StreamAdapter(
                        streams!!, ctx, streamType,
                        selectedCategory?.categoryId, true,
                        StreamClickHandler(ctx)
                    )
                    binding.streamList.recycledViewPool.clear()
                    binding.streamList.adapter = streamAdapter
                }
                if (binding.streamList.adapter !== streamAdapter) binding.streamList.adapter = streamAdapter
            }

            // The loading layout reappears whenever a full-change notification leaves zero items,
            // such as a filter that matches nothing. Range notifications do not reach this
            // observer.
            streamAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    binding.loadingLayout.visibility = if (streamAdapter?.itemCount == 0) View.VISIBLE else View.GONE
                }
            })
        }

    }

    fun setupViewTypeToggle() {
        // Type 1 means the grid-EPG mode, which is the only value that turns list mode off.
        val savedType = AppPrefs.prefs?.getInt("liveItemType", 1) ?: 1
        isListMode = savedType != 1

        if (streamType == "live") {
            binding.header.findViewById<ImageView>(R.id.iv_type)?.visibility = View.VISIBLE

            context?.let { ctx ->
                val mode = AppPrefs.prefs?.getInt("liveItemType", 1) ?: 1
                // Values outside 1 to 3 fall back to the grid icon.
                val iconId = when (mode) {
                    1 -> R.drawable.ic_grid_epg
                    2 -> R.drawable.ic_grid_view
                    3 -> R.drawable.ic_list_view
                    else -> R.drawable.ic_grid_view
                }

                binding.header.findViewById<ImageView>(R.id.iv_type)?.setImageDrawable(
                    ContextCompat.getDrawable(ctx, iconId)
                )
            }

        } else {
            isListMode = true
            binding.header.findViewById<ImageView>(R.id.iv_type)?.visibility = View.GONE
        }

        // The listener is attached for every type, even when the toggle is hidden.
        binding.header.findViewById<ImageView>(R.id.iv_type)?.setOnClickListener(LiveTypeClickListener(this, 1))
    }

    fun loadStreamsForCategory() {
        binding.progressBar.visibility = View.VISIBLE
        // A missing category sends empty id and type strings to the view model.
        val catId = selectedCategory?.categoryId ?: ""
        val catType = selectedCategory?.categoryType ?: ""
        viewModel.loadStreamData(streamType, catId, catType)
    }

    /**
     * Handles taps from streamAdapter. Group and position selections are ignored, and
     * onStreamRemoved opens the add-to-playlist dialog with a callback that does nothing when
     * done.
     */
    class StreamClickHandler(private val context: Context) : StreamAdapter.StreamClickListener {
        override fun onGroupSelected(groupName: String?) {
        }

        override fun onStreamRemoved(stream: StreamDataModel) {
            PlaylistDialogs.showAddToPlaylistDialog(context, stream, NoOpCallback())
        }
        override fun onPositionSelected(position: Int) {
        }

        class NoOpCallback : DoneCallback {
            override fun onDone() {
            }
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
