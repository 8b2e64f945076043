/*
 * Shows the category list for one content type, "movie" by default, in a RecyclerView, with
 * search, sort and pull-to-refresh controls. onCreate builds the VelbeTorViewModel and resolves
 * the type. onViewCreated wires the controls, observes the view model's categories and then asks
 * it to load them using localized labels. updateContentVisibility turns the categories field into
 * either the list or the no-data layout. Picking a category or the search icon opens
 * StreamActivity, and the sort icon opens a dialog whose result goes through CacheClearListener.
 */
package app.epg

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callbacks.MultiDispatchCallback
import app.callbacks.DispatchCallback
import app.database2.ContentQueries
import app.velbetor.VelbeTorViewModel
import app.ui.CategoryFilterAdapter
import app.util.BackupHelper
import app.util.DialogHelper
import app.util.isLandscape
import app.util.isTablet
import app.viewmodel.ViewModelFactory
import com.velbevel.devplayer.activities.StreamActivity
import com.velbevel.devplayer.models.CategoryModel
import com.player.classicoplu.R

class CategoryFragment : Fragment(), View.OnClickListener, CategoryFilterAdapter.OnCategoryClickListener {

    companion object {
        const val defaultIndex = 0
    }

    /**
     * Holds the list that updateContentVisibility renders; a null or empty list shows the no-data
     * layout instead.
     */
    var categories: ArrayList<CategoryModel>? = null
    /**
     * Replaced by each updateContentVisibility call that finds categories; CacheClearListener
     * redraws through this reference.
     */
    var adapter: CategoryFilterAdapter? = null
    var viewModel: VelbeTorViewModel? = null
    /**
     * Content type key passed to the view model, the sort dialog, the adapter and StreamActivity;
     * it falls back to "movie" when neither the saved state nor the arguments supply one.
     */
    @JvmField
    var type: String = "movie"
    /**
     * English defaults that onViewCreated replaces from string resources before they are passed to
     * loadCategories.
     */
    var recentWatchLabel = "Recent Watch"
    var favoritesLabel = "FAVORITES"
    var allLabel = "all"
    var uncategorizedLabel = "UnCategories"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentQueries = ContentQueries()
        val factory = ViewModelFactory(contentQueries)
        viewModel = ViewModelProvider(this, factory)
            .get(VelbeTorViewModel::class.java)
        // Saved state is checked before the arguments, so a type restored after recreation wins
        // over the one the fragment was created with.
        type = if (savedInstanceState != null)
            savedInstanceState.getString("type") ?: "movie"
        else
            arguments?.getString("type") ?: "movie"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cat, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("type", type)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type") ?: "movie"
        }
        view.findViewById<ImageView>(R.id.iv_search)?.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.iv_sort)?.setOnClickListener(this)
        setupLayoutManager()
        view.findViewById<RecyclerView>(R.id.recyclerView)?.setHasFixedSize(true)
        BackupHelper.loadSorryGif(context, view.findViewById<ImageView>(R.id.gifImage))
        recentWatchLabel = getString(R.string.recent_watch)
        favoritesLabel = getString(R.string.favorites)
        allLabel = getString(R.string.all)
        uncategorizedLabel = getString(R.string.uncategories)
        if (categories == null) {
            categories = ArrayList<CategoryModel>()
        }
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            ?.setColorSchemeResources(R.color.colorAccent)
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            ?.setProgressBackgroundColorSchemeResource(R.color.colorWhite)
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            ?.setOnRefreshListener(DispatchCallback(this, 8))
        view.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
        view.findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.GONE
        // The observer is registered before loadCategories so that request's result is delivered,
        // and viewLifecycleOwner stops delivery once this view is destroyed.
        viewModel?.categories?.observe(
            viewLifecycleOwner,
            MultiDispatchCallback(this, 4)
        )
        // Only the adapter observer registered in updateContentVisibility hides this again.
        view.findViewById<View>(R.id.include_progress_bar)?.visibility = View.VISIBLE
        viewModel?.loadCategories(
            type,
            uncategorizedLabel,
            recentWatchLabel,
            favoritesLabel,
            allLabel
        )
    }

    /**
     * Stamps the fragment's type onto the clicked model itself before sending it as the "model"
     * extra, so StreamActivity receives the type together with the category.
     */
    override fun onCategoryClicked(categoryModel: CategoryModel) {
        val intent = Intent(context, StreamActivity::class.java)
        categoryModel.categoryType = this.type
        intent.putExtra("model", categoryModel)
        startActivity(intent)
    }

    override fun onClick(view: View?) {
        val id = view?.id
        when (id) {
            R.id.iv_search -> {
                val intent = Intent(context, StreamActivity::class.java)
                // Search opens StreamActivity in the mode named by this action string, with the
                // type as its only extra.
                intent.action = "action_search"
                intent.putExtra("type", type)
                startActivity(intent)
            }
            R.id.iv_sort -> {
                context?.let { ctx ->
                    DialogHelper.showSortDialog(
                        ctx,
                        type,
                        CacheClearListener(this)
                    )
                }
            }
        }
    }

    /**
     * When a configuration change reaches the fragment, the column layout is chosen again for the
     * new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupLayoutManager()
    }

    /**
     * Does nothing when the fragment is detached. With items, it shows the list and attaches a
     * fresh adapter built from the current categories. With a null or empty list, it shows the
     * no-data layout and leaves the previous adapter in place.
     */
    fun updateContentVisibility() {
        val ctx = context ?: return
        if (categories == null || categories?.isEmpty() == true) {
            view?.findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
        } else {
            view?.findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            adapter = CategoryFilterAdapter(
                ctx,
                categories!!,
                type,
                this
            )
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
            // Keep the progress indicator visible while the adapter has no items
            adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                // Fires only for whole-data changes such as notifyDataSetChanged, not for range
                // inserts or removals, so ranged updates leave the progress bar as it was.
                override fun onChanged() {
                    view?.findViewById<View>(R.id.include_progress_bar)?.visibility =
                        if (adapter?.itemCount != 0) View.GONE else View.VISIBLE
                }
            })
        }
    }

    /**
     * Starts with a one-column vertical list, then switches to a two-column grid on tablets or in
     * landscape and sets the vertical list again otherwise. Without a context, only the first
     * assignment happens.
     */
    fun setupLayoutManager() {
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(context, 1, false)
        context?.let { ctx ->
            if (isTablet(ctx) || isLandscape(ctx)) {
                view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
                    GridLayoutManager(ctx, 2)
            } else {
                view?.findViewById<RecyclerView>(R.id.recyclerView)
                    ?.let { recyclerView ->
                        recyclerView.layoutManager = LinearLayoutManager(ctx, 1, false)
                    }
            }
        }
    }
}
