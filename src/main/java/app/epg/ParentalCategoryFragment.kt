/*
 * Loads the categories of one type through the view model's getParentalControlCategory and shows
 * them in a list. The type arrives through the arguments set by newInstance, and the view model
 * comes from the same ViewModelFactory setup that CategoryFragment uses. onViewCreated observes
 * the view model's categories before launching the request, so until the observer reacts only the
 * progress bar is visible.
 */
package app.epg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ListDispatchObserver
import app.database2.ContentQueries
import app.velbetor.getParentalControlCategory
import app.velbetor.VelbeTorViewModel
import app.ui.ParentalCategoryAdapter
import app.util.mainCoroutine
import com.velbevel.devplayer.models.CategoryModel
import com.player.classicoplu.R
import app.viewmodel.ViewModelFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ParentalCategoryFragment : Fragment() {

    companion object {
        const val defaultIndex = 0

        @JvmStatic
        fun newInstance(type: String): ParentalCategoryFragment {
            return ParentalCategoryFragment().apply {
                arguments = Bundle().apply {
                    putString("type", type)
                }
            }
        }
    }

    /** Stands for the kotlinx.android.synthetic view cache: a plain findViewById on the fragment's view. */
    fun findCachedViewById(id: Int): android.view.View? = view?.findViewById(id)

    @JvmField
    var categories: ArrayList<CategoryModel>? = null
    @JvmField
    var adapter: ParentalCategoryAdapter? = null
    var viewModel: VelbeTorViewModel? = null
    /**
     * Stays empty until onCreate reads it, and stays empty when the arguments carry no type.
     */
    @JvmField
    var type: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getString("type") ?: ""
        }
        val contentQueries = ContentQueries()
        val factory = ViewModelFactory(contentQueries)
        viewModel = ViewModelProvider(this, factory)[VelbeTorViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_parental_category, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered first so the response to the request launched below reaches
        // ListDispatchObserver; it is tied to viewLifecycleOwner, so it stops with this view.
        viewModel?.categories?.observe(
            viewLifecycleOwner,
            ListDispatchObserver(this, 3)
        )
        // Both the list and the no-data layout start hidden, which leaves only the progress bar
        // until results arrive.
        requireView().findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.include_progress_bar)?.visibility = View.VISIBLE
        viewModel?.let { vm ->
            CoroutineScope(Dispatchers.Main).launch {
                mainCoroutine { vm.getParentalControlCategory(type, type, false) }
            }
        }
    }
}
