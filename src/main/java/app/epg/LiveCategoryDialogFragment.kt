/*
 * Shows a full-screen dialog listing live channel categories for one stream and loads the streams
 * of the chosen category. newInstance packs the StreamDataModel and the CategoryModel into a
 * CategoryStreamModel argument. onCreate unpacks that argument, dismisses the dialog if either
 * part is missing, and builds a VelbeTorViewModel through a ViewModelFactory over ContentQueries.
 * onViewCreated chooses the initial category id, observes the view model's categories and stream
 * data, and launches the coroutine that loads categories. scrollToSelectedCategory marks the
 * stream's category, builds the list through setupCategoryList and asks for its streams through
 * loadStreams; tapping a category replaces selectedCategory and reloads.
 */
package app.epg

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.ActionClickListener
import app.callbacks.ActivityClickListener
import app.callbacks.DispatchCallback
import app.callbacks.MultiDispatchCallback
import app.callbacks.ViewClickListener
import app.database2.ContentQueries
import app.velbetor.getLiveChannelCategory
import app.velbetor.VelbeTorViewModel
import app.ui.CategoryAdapter
import app.ui.ItemCounter
import app.util.mainCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.viewmodel.ViewModelFactory
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.CategoryStreamModel
import com.velbevel.devplayer.models.StreamDataModel
import com.player.classicoplu.R

class LiveCategoryDialogFragment : DialogFragment() {

    var viewModel: VelbeTorViewModel? = null
    @JvmField
    var pageIndex: Int = 0
    @JvmField
    var streamAdapter: ItemCounter? = null
    var categoryAdapter: CategoryAdapter? = null
    var streamData: StreamDataModel? = null
    var category: CategoryModel? = null
    /**
     * Caches views by id for findCachedView and is cleared in onDestroyView so no views from a
     * destroyed hierarchy are returned.
     */
    var viewMap: MutableMap<Int, View> = mutableMapOf()
    @JvmField
    var categories = arrayListOf<CategoryModel>()
    @JvmField
    var streams = arrayListOf<StreamDataModel>()
    /**
     * Starts as a stub that holds only a category id set in onViewCreated; it is later replaced by
     * an entry from categories or by the adapter's click callback.
     */
    var selectedCategory: CategoryModel? = null
    /**
     * These defaults are replaced by string resources in onViewCreated before they are passed to
     * getLiveChannelCategory.
     */
    var favouritesLabel = "FAVORITES"
    var unCategoriesLabel = "UnCategories"
    /**
     * Both values are applied by setStyle in onCreate, so they must be set before onCreate runs to
     * have any effect.
     */
    var dialogStyle = DialogFragment.STYLE_NO_TITLE
    var dialogTheme = R.style.transparentDialogStyle

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * The stream and the category travel together as one parcelable under the "model" key, and
         * onCreate reads them back from that key.
         */
        fun newInstance(param: StreamDataModel, param2: CategoryModel?): LiveCategoryDialogFragment {
            return LiveCategoryDialogFragment().apply {
                arguments = Bundle().apply {
                    val liveCatData = CategoryStreamModel()
                    liveCatData.category = param2
                    liveCatData.streamData = param
                    putParcelable("model", liveCatData)
                }
            }
        }
    }

    /**
     * Caches only non-null lookups, so a missing id is searched again on every call.
     */
    fun findCachedView(id: Int): View? {
        val cached = viewMap[id]
        if (cached != null) return cached
        val view = view?.findViewById<View>(id)
        if (view != null) viewMap[id] = view
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null means the base class restores nothing from savedInstanceState here.
        super.onCreate(null)
        setStyle(dialogStyle, dialogTheme)
        viewModel = ViewModelProvider(
            this,
            ViewModelFactory(
                ContentQueries()
            )
        ).get(VelbeTorViewModel::class.java)

        val model = arguments?.getParcelable<CategoryStreamModel>("model")
        streamData = model?.streamData
        category = model?.category
        // Without both parts the dialog cannot choose a category, so it is dismissed and the
        // window setup below is skipped.
        if (streamData == null || category == null) {
            dismiss()
            return
        }
        // In the DialogFragment lifecycle the dialog is normally created after onCreate, so this
        // block may be skipped; onCreateDialog and onStart configure the window again.
        dialog?.window?.run {
            setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundDrawable(ColorDrawable(0))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.live_cat_dialoge_fragment, container, true)

    override fun onDestroyView() {
        super.onDestroyView()
        viewMap.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            outState.putParcelable("model", streamData)
            outState.putParcelable("model", selectedCategory)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the dialog starts and makes the window full screen, overriding the
        // wrap-content width requested in onCreate.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A category id of "-3" is kept as it is; otherwise the stream's own category is used. For
        // example, category "5" with stream category "12" gives "12".
        selectedCategory = CategoryModel().apply {
            categoryId = if (category?.categoryId == "-3") {
                "-3"
            } else {
                streamData?.categoryId
            }
        }
        findCachedView(R.id.ivPrev)?.setOnClickListener(ActivityClickListener(this, 21))
        findCachedView(R.id.ivNext)?.setOnClickListener(ActionClickListener(this, 17))
        findCachedView(R.id.ivBack)?.setOnClickListener(ViewClickListener(this, 15))
        favouritesLabel = getString(R.string.favorites)
        unCategoriesLabel = getString(R.string.uncategories)
        // These observers use the fragment itself as lifecycle owner, not viewLifecycleOwner.
        viewModel?.categories?.observe(this, DispatchCallback(this, 6))
        viewModel?.streamData?.observe(this, MultiDispatchCallback(this, 2))
        // The progress bar is shown before the category load starts.
        findCachedView(R.id.include_progress_bar)?.visibility = View.VISIBLE
        viewModel?.let {
            try {
                // Starts the coroutine that loads the categories
                CoroutineScope(Dispatchers.Main).launch {
                    mainCoroutine { it.getLiveChannelCategory(unCategoriesLabel, favouritesLabel) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                it.categories.value = null
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Touching outside the dialog or pressing back dismisses it.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.window?.run {
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(0))
            // Removes the dim layer so the screen behind stays fully visible.
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.0f)
        }
        return dialog
    }

    /**
     * Shows progress and requests "live" streams for the selected category; a null id is passed on
     * if nothing is selected.
     */
    fun loadStreams() {
        findCachedView(R.id.include_progress_bar)?.visibility = View.VISIBLE
        viewModel?.loadStreamData("live", selectedCategory?.categoryId, "live")
    }

    /**
     * Builds the adapter from the current categories and selectedCategory, so that selection
     * should be set before this is called.
     */
    fun setupCategoryList() {
        val recyclerView = findCachedView(R.id.recyclerViewCat) as RecyclerView?
        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        context?.let { ctx ->
            categoryAdapter = CategoryAdapter(
                categories,
                ctx,
                "live",
                selectedCategory,
                object : CategoryAdapter.CategoryClickListener {
                    // Tapping a category makes it the selection and fetches its streams straight
                    // away.
                    override fun onItemClick(category: CategoryModel) {
                        selectedCategory = category
                        loadStreams()
                    }
                }
            )
            findCachedView(R.id.recyclerViewCat)?.let { v ->
                (v as RecyclerView).run {
                    adapter = categoryAdapter
                }
            }
            // Scrolls to the first category whose id matches the selection; if none matches, the
            // list stays at the top.
            for (i in 0 until categories.size) {
                if (selectedCategory?.categoryId == categories[i].categoryId) {
                    (findCachedView(R.id.recyclerViewCat) as RecyclerView?)?.scrollToPosition(i)
                    break
                }
            }
        }
    }

    /**
     * Picks the stream's category from the loaded list, then builds the list and loads streams in
     * that order.
     */
    fun scrollToSelectedCategory() {
        try {
            // The "-3" selection always maps to the first row.
            if (selectedCategory?.categoryId == "-3") {
                (findCachedView(R.id.recyclerViewCat) as RecyclerView?)?.scrollToPosition(0)
            } else {
                for (i in 0 until categories.size) {
                    // The first category whose id equals the stream's category id becomes the
                    // selection and is flagged isSelected for the adapter. If none matches,
                    // selectedCategory keeps the stub set in onViewCreated.
                    if (categories[i].categoryId == streamData!!.categoryId ?: 0) {
                        selectedCategory = categories[i]
                        categories[i].isSelected = true
                        (findCachedView(R.id.recyclerViewCat) as RecyclerView?)?.scrollToPosition(i)
                        break
                    }
                }
            }
            // setupCategoryList runs after the selection is settled so the adapter receives it,
            // and loadStreams then fetches streams for that same category.
            setupCategoryList()
            loadStreams()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
