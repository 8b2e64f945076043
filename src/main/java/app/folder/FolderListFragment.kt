/*
 * Shows media folders for either video or audio: a background load gathers file paths, groups them
 * by parent directory with a per-folder file count, and binds the result on the main thread to a
 * RecyclerView as a list or a grid. onResume calls refreshFolders, which runs loadFolders on an IO
 * thread and sets the progress, empty-state and refresh views from the Boolean it returns. The
 * listener classes share the folders and adapter fields. Search filtering goes through adapter, so
 * it has no effect until a successful load creates it.
 */
package app.folder

import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.media.adapter.FolderAdapter
import callbacks.ActionClickListener
import app.callbacks.MultiDispatchCallback
import app.db.Preferences
import app.dialog.VideoScanner
import app.cache.AudioCache
import app.util.BackupHelper
import app.util.ListHelper
import com.velbevel.ndplayer.models.FileModel
import com.velbevel.ndplayer.models.FolderModel
import com.player.classicoplu.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable

class FolderListFragment : Fragment() {
    /**
     * Rebuilt on each load with one entry per distinct parent directory; null until the first load
     * runs.
     */
    var folders: ArrayList<FolderModel>? = null
    /**
     * Created only when a load succeeds; SearchTextWatcher and hideSearchBar filter through it, so
     * both do nothing while it is null.
     */
    var adapter: FolderAdapter? = null
    /**
     * Any value other than "type_video" takes the audio branch of loadFolders and shows the audio
     * title.
     */
    var type = "type_video"

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over the arguments, so the type survives recreation; a
        // missing key in either falls back to "type_video".
        type = if (savedInstanceState != null) {
            savedInstanceState.getString("type") ?: "type_video"
        } else {
            arguments?.getString("type") ?: "type_video"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_folders, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_title)?.text = getString(if (type == "type_video") R.string.videos else R.string.audio)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener(
            MultiDispatchCallback(this, 6)
        )

        // Runs before the listeners are attached, so the grid and list icons match the stored
        // preference when the view first appears.
        updateViewToggle()

        requireView().findViewById<ImageView>(R.id.iv_list_view).setOnClickListener(FolderViewClickListener(this, 0))
        requireView().findViewById<ImageView>(R.id.iv_grid_view).setOnClickListener(FolderToggleClickListener(this, 0))
        requireView().findViewById<ImageView>(R.id.iv_search_cancel).setOnClickListener(FolderCancelClickListener(this, 0))

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(ActionClickListener(this, 21))
        requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener(FolderViewClickListener(this, 1))
        requireView().findViewById<ImageView>(R.id.iv_sort).setOnClickListener(FolderToggleClickListener(this, 1))
        requireView().findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(FolderCancelClickListener(this, 1))

        requireView().findViewById<EditText>(R.id.et_search)?.addTextChangedListener(SearchTextWatcher(this))
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list reflects the media store each time the fragment
        // comes back to the foreground.
        refreshFolders()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("type", type)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Suppress("DEPRECATION")
    fun loadFolders(): Boolean {
        // This runs off the main thread; if the fragment has been detached meanwhile, false is
        // returned, which refreshFolders handles like an empty result.
        if (!isAdded) return false
        val ctx = activity ?: return false

        // Both branches yield a list of absolute file paths. The audio branch also fills
        // AudioCache with the matching FileModel rows as a side effect.
        val allPaths = if (type == "type_video") {
            VideoScanner.queryVideoFiles(ctx)
        } else {
            val itemList = ArrayList<FileModel>()
            // The selection keeps only rows flagged as music, in the order the provider returns
            // them.
            val cursor = ctx.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID),
                "${MediaStore.Audio.Media.IS_MUSIC} != 0",
                null,
                null
            )
            val paths = ArrayList<String>()
            cursor?.let { c ->
                while (c.moveToNext()) {
                    // Zero-length files, including paths no longer on disk (File.length returns 0
                    // for those), are skipped, so they neither count toward a folder nor enter the
                    // cache.
                    if (File(c.getString(0)).length() > 0) {
                        val it = FileModel().apply {
                            title = c.getString(0)
                            file = File(c.getString(0))
                            path = c.getString(1) ?: ""
                            mimeType = c.getString(2) ?: ""
                            key = c.getString(3)
                            label = "type_audio"
                        }
                        itemList.add(it)
                        paths.add(c.getString(0))
                    }
                }
                c.close()
            }
            // The singleton is created lazily, and its file list is replaced wholesale on each
            // load.
            if (AudioCache.instance == null) {
                AudioCache.instance = AudioCache()
            }
            AudioCache.instance?.files = itemList
            paths
        }
        
        // No paths means no folders, and the caller then shows the no-data view.
        if (allPaths == null || allPaths.size <= 0) return false
        
        // Records parent directories already emitted, so each folder appears once, in the order
        // its first file was seen.
        val uniquePaths = HashSet<String>()
        folders = ArrayList()
        
        for (path in allPaths) {
            // For "/storage/emulated/0/Movies/a.mp4", pos1 is the slash before "a.mp4" and pos2 is
            // the one before "Movies", giving parentPath "/storage/emulated/0/Movies" and
            // folderName "Movies".
            val pos1 = path.lastIndexOf("/")
            val pos2 = path.lastIndexOf("/", pos1 - 1)
            val parentPath = path.substring(0, pos1)
            val folderName = path.substring(pos2 + 1, pos1)
            
            if (!uniquePaths.contains(parentPath)) {
                uniquePaths.add(parentPath)
                // name takes the full parent path and path takes the short folder name.
                val itemFolder = FolderModel().apply {
                    name = parentPath
                    this.path = folderName
                    this.type = this@FolderListFragment.type
                }
                // Rescans every path for each new folder, so the cost grows with folders times
                // files. For example, three files directly inside Movies give videoCount 3, for
                // audio as well as for video.
                var itemCountTempVideo = 0
                try {
                    for (allPath in allPaths) {
                        if (allPath.substring(0, allPath.lastIndexOf("/")) == parentPath) {
                            itemCountTempVideo++
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception while counting abandons the whole load, not just this folder.
                    return false
                }
                itemFolder.videoCount = itemCountTempVideo
                folders?.add(itemFolder)
            }
        }
        return !folders.isNullOrEmpty()
    }

    fun hideSearchBar() {
        // Swaps the search bar back for the normal app bar, then filters with an empty query so
        // the full list returns.
        view?.findViewById<RelativeLayout>(R.id.rl_appbar)?.visibility = View.VISIBLE
        view?.findViewById<RelativeLayout>(R.id.rl_search_appbar)?.visibility = View.GONE
        // requireView throws if the view has been destroyed, unlike the view?. calls around it.
        adapter?.filter("", requireView().findViewById(R.id.ll_no_data_found))
        view?.findViewById<EditText>(R.id.et_search)?.setText("")
    }

    fun updateViewToggle() {
        view?.findViewById<LinearLayout>(R.id.ll_toolbar_option)?.visibility = View.VISIBLE
        // 0, also used when prefs is missing, means list mode, and the grid icon is shown as the
        // way to switch. Any other value shows the list icon instead.
        if ((Preferences.prefs?.getInt("folderviewtype", 0) ?: 0) == 0) {
            view?.findViewById<ImageView>(R.id.iv_grid_view)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.iv_list_view)?.visibility = View.GONE
        } else {
            view?.findViewById<ImageView>(R.id.iv_grid_view)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.iv_list_view)?.visibility = View.VISIBLE
        }
    }

    @Suppress("DEPRECATION")
    fun refreshFolders() {
        val c = Callable<Boolean> {
            loadFolders()
        }

        // loadFolders runs on an IO thread and the observer callbacks run on the main thread,
        // where views may be touched. view may be null by then, hence the safe calls throughout.
        Observable.fromCallable(c)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {

                // Shows progress and hides both the list and the empty state before the load
                // starts.
                override fun onSubscribe(d: Disposable) {
                    view?.findViewById<LinearLayout>(R.id.ll_progress)?.visibility = View.VISIBLE
                    view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.ll_no_data_found)?.visibility = View.GONE
                }

                override fun onNext(o: Any) {
                    // fromCallable emits exactly one value, the Boolean returned by loadFolders.
                    val success = o as Boolean
                    if (success) {
                        view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
                        view?.findViewById<LinearLayout>(R.id.ll_no_data_found)?.visibility = View.GONE
                    } else {
                        view?.findViewById<LinearLayout>(R.id.ll_no_data_found)?.visibility = View.VISIBLE
                        BackupHelper.loadSorryGif(context, view?.findViewById<ImageView>(R.id.gifImage))
                        view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                    }
                    if (success) {
                        context?.let { ctx ->
                            if ((Preferences.prefs?.getInt("folderviewtype", 0) ?: 0) == 0) {
                                view?.findViewById<RecyclerView>(R.id.recyclerView)?.let {
                                    it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
                                }
                            } else {
                                val displayMetrics: DisplayMetrics = ctx.resources.displayMetrics
                                // Screen width in dp divided by 180, plus one: 1080 px at density
                                // 3 is 360 dp, and 360/180 = 2, so the grid has 3 columns.
                                val columns = (displayMetrics.widthPixels / displayMetrics.density / 180).toInt()
                                view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(context, columns + 1)
                            }
                            view?.findViewById<RecyclerView>(R.id.recyclerView)?.let { ListHelper.AdjustRecyclerViewHorizontal(it, 1) }
                            // A new adapter over the freshly built folders replaces any earlier
                            // one on every successful load.
                            adapter = FolderAdapter(ctx, folders, type)
                            view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
                        }
                    }
                }

                // Runs after onNext. The toast appears only when the spinner is still running,
                // meaning a swipe refresh started the load.
                override fun onComplete() {
                    if (view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout) != null) {
                        if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.isRefreshing) {
                            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                            Toast.makeText(context, getString(R.string.refreshed_video_sucessfully), Toast.LENGTH_SHORT).show()
                        }
                    }
                    view?.findViewById<LinearLayout>(R.id.ll_progress)?.visibility = View.GONE
                }

                // Errors are only logged; no view state is changed here.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
    }

    companion object {
        /**
         * Holds the fragment most recently created by newInstance.
         */
        var instance: FolderListFragment? = null

        fun newInstance(type: String?): FolderListFragment {
            instance = FolderListFragment()
            val bundle = Bundle()
            // A null or empty type leaves the key out, so onCreate falls back to "type_video".
            if (!type.isNullOrEmpty()) bundle.putString("type", type)
            instance?.arguments = bundle
            return instance!!
        }
    }
}
