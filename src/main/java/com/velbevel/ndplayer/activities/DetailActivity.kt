/*
 * Shows one folder's media files in a searchable list or grid, with a sort dialog and a list/grid
 * toggle. onCreate reads the folder and content type from the intent and wires the toolbar.
 * onResume starts loadVideos, which runs a background task off the main thread and, on success,
 * builds the layout manager and a FileAdapter. The view mode and sort index are kept in shared
 * preferences under videodetailviewtype and videodetailsort, and changing either writes the
 * preference and reloads. Search text goes to the adapter's filter, which has no effect until a
 * load has created an adapter.
 */
package com.velbevel.ndplayer.activities

import app.media.adapter.FileAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.ActionClickListener
import app.callbacks.BaseActivity
import com.velbevel.ndplayer.models.FileModel
import com.player.classicoplu.R
import app.util.ListHelper
import app.db.Preferences
import app.detail.FileOptionsListener
import app.dialog.DialogHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.listener.SortListener
import app.util.BackgroundTask
import app.util.BackupHelper
import app.util.DateUtils

/**
 * Handles every toolbar click itself through onClick, except the back arrow, whose listener is
 * replaced in onCreate.
 */
class DetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * The adapter is built from this list only when it is non-null and non-empty after a
     * successful load; otherwise the no-data layout is shown.
     */
    var videoList: ArrayList<FileModel>? = null
    var filteredList: List<FileModel>? = null
    var adapter: FileAdapter? = null
    companion object {
        const val DEFAULT_POSITION = 0
    }
    /**
     * Each layout manager is scrolled to this index after every load.
     */
    var sortPosition = DEFAULT_POSITION
    /**
     * Set in onCreate with a trailing slash appended, so a missing extra becomes "/".
     */
    var folderPath: String? = ""
    var folderName = ""
    var contentType = "type_video"

    /**
     * Always hides the progress bar, then shows either the list or the no-data layout with its
     * gif, never both.
     */
    private fun showListOrEmpty(hasData: Boolean) {
        findViewById<LinearLayout>(R.id.ll_progress)?.visibility = View.GONE
        if (hasData) {
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.GONE
        } else {
            findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.VISIBLE
            BackupHelper.loadSorryGif(this, findViewById(R.id.gifImage))
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
        }
    }

    /**
     * Shows the icon for the mode the user can switch to: when videodetailviewtype is false or
     * unset (list mode), the grid icon is visible, and the reverse in grid mode.
     */
    private fun setupViews() {
        findViewById<LinearLayout>(R.id.ll_toolbar_option)?.visibility = View.VISIBLE
        if (Preferences.sharedPreferences?.getBoolean("videodetailviewtype", false) != true) {
            findViewById<ImageView>(R.id.iv_grid_view)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_list_view)?.visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_grid_view)?.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_list_view)?.visibility = View.VISIBLE
        }

        // Each keystroke re-filters the current adapter with the full text; before the first
        // successful load the adapter is null and typing does nothing.
        findViewById<EditText>(R.id.et_search)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                adapter?.let {
                    FileFilter(it).filter(
                        s.toString()
                    )
                }
            }
        })
    }

    /**
     * Runs BackgroundTask with argument 1 on the io scheduler and handles its result on the main
     * thread. onSubscribe swaps the screen to the progress bar, and onNext expects a Boolean that
     * says whether loading succeeded.
     */
    private fun loadVideos() {
        Observable.fromCallable(BackgroundTask(this@DetailActivity, 1))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                        findViewById<LinearLayout>(R.id.ll_progress)?.visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                        findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.GONE
                    }

                    // A failed task shows the no-data layout rather than leaving the progress bar
                    // up.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        showListOrEmpty(false)
                    }

                    override fun onComplete() {
                        findViewById<LinearLayout>(R.id.ll_progress)?.visibility = View.GONE
                    }

                    override fun onNext(data: Any) {
                        if (data as Boolean) {
                            showListOrEmpty(true)
                            if (videoList != null && !videoList.isNullOrEmpty()) {

                                // Rebuilds the layout manager on every load, so a view-mode change
                                // takes effect on the next loadVideos call.
                                if (Preferences.sharedPreferences
                                        ?.getBoolean("videodetailviewtype", false) != true
                                ) {
                                    val layoutManager = LinearLayoutManager(
                                        this@DetailActivity,
                                        RecyclerView.VERTICAL,
                                        false
                                    )
                                    findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
                                        layoutManager
                                    layoutManager.setSmoothScrollbarEnabled(true)
                                    layoutManager.scrollToPosition(sortPosition)
                                } else {
                                    // For example, a 1080 px wide screen at density 3.0 is 360 dp,
                                    // and 360 / 180 = 2, giving 3 columns.
                                    val displayMetrics = resources.displayMetrics
                                    // One column per 180dp of screen width, plus one
                                    val columns =
                                        (displayMetrics.widthPixels / displayMetrics.density / 180).toInt() + 1

                                    val layoutManager =
                                        GridLayoutManager(this@DetailActivity, columns)
                                    findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
                                        layoutManager
                                    layoutManager.setSmoothScrollbarEnabled(true)
                                    layoutManager.scrollToPosition(sortPosition)
                                }
                                findViewById<RecyclerView>(R.id.recyclerView)?.let {
                                    ListHelper.AdjustRecyclerViewHorizontal(
                                        it,
                                        1
                                    )
                                }
                                // A new adapter replaces the old one on each load; search
                                // filtering then targets this new instance.
                                videoList?.let {
                                    adapter = FileAdapter(
                                        this@DetailActivity,
                                        it,
                                        contentType,
                                        FileOptionsListener(this@DetailActivity)
                                    )
                                    findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
                                }

                            } else showListOrEmpty(false)
                        } else showListOrEmpty(false)
                    }
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied before setContentView so the inflated layout picks up the theme.
        DateUtils.applyAppTheme(this)

        setContentView(R.layout.activity_detail)

        findViewById<ImageView>(R.id.iv_list_view)?.setOnClickListener(this@DetailActivity)
        findViewById<ImageView>(R.id.iv_grid_view)?.setOnClickListener(this@DetailActivity)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(this@DetailActivity)
        findViewById<ImageView>(R.id.iv_search_cancel)?.setOnClickListener(this@DetailActivity)
        findViewById<ImageView>(R.id.iv_search)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_sort)?.setOnClickListener(this@DetailActivity)

        // A view keeps only one click listener, so this replaces the one set above and back taps
        // go to ActionClickListener, not to onClick.
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(ActionClickListener(this, 19))

        val intent = intent
        // Missing extras fall back to type_video and empty folder name and path.
        contentType = intent.getStringExtra("type") ?: "type_video"
        folderName = intent.getStringExtra("folder_name") ?: ""
        folderPath = intent.getStringExtra("folder_path") ?: ""
        folderPath = "$folderPath/"

        findViewById<TextView>(R.id.tv_title)?.text = folderName

        setupViews()
    }

    /**
     * Reloads every time the screen returns to the foreground, so the list reflects changes made
     * elsewhere.
     */
    override fun onResume() {
        super.onResume()
        loadVideos()
        loadAds(findViewById(R.id.rl_ads))
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.iv_search -> {
                findViewById<RelativeLayout>(R.id.rl_appbar)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_search_appbar)?.visibility = View.VISIBLE
            }

            // Restores the normal app bar and resets the filter to an empty query. Clearing the
            // text afterwards also fires onTextChanged, which filters with the empty string again.
            R.id.iv_search_cancel, R.id.ivBack -> {
                findViewById<RelativeLayout>(R.id.rl_appbar)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_search_appbar)?.visibility = View.GONE
                adapter?.let {
                    FileFilter(it).filter(
                        ""
                    )
                }
                findViewById<EditText>(R.id.et_search)?.setText("")
            }

            R.id.iv_sort -> {
                // The saved index preselects the dialog entry, and 0 is used when nothing is
                // stored or preferences are unavailable.
                val sort = Preferences.sharedPreferences?.getInt("videodetailsort", 0) ?: 0
                DialogHelper.showSortDialog(
                    this@DetailActivity,
                    sort,
                    object : SortListener {
                        override fun onSortSelected(position: Int) {
                            // apply updates the in-memory preferences at once, so the loadVideos
                            // call that follows already sees the new sort index.
                            Preferences.editor?.putInt(
                                "videodetailsort",
                                position
                            )
                            Preferences.editor?.apply()
                            loadVideos()
                        }
                    }
                )
            }

            // Saves list mode, flips the toolbar icons, and reloads so a LinearLayoutManager
            // replaces the grid.
            R.id.iv_list_view -> {
                Preferences.editor?.putBoolean("videodetailviewtype", false)
                Preferences.editor?.apply()
                setupViews()
                loadVideos()
            }

            R.id.iv_grid_view -> {
                // Saves grid mode, flips the toolbar icons, and reloads so a GridLayoutManager
                // with the computed column count is installed.
                Preferences.editor?.putBoolean("videodetailviewtype", true)
                Preferences.editor?.apply()
                setupViews()
                loadVideos()
            }

            else -> {}
        }

    }
}

/** The file adapter's search filter (FileAdapter.getFilter). */
private class FileFilter(val adapter: FileAdapter) {
    /**
     * Hands the query to the adapter's android.widget.Filter, which filters on a worker thread and
     * publishes the results on the main thread.
     */
    fun filter(query: String) = adapter.filter.filter(query)
}

// The names this screen uses for the local-media preferences.
private val Preferences.sharedPreferences get() = prefs
/**
 * Both extensions only rename Preferences members; every use goes through safe calls, so when a
 * value is null, reads fall back to defaults and writes are skipped.
 */
private val Preferences.editor get() = prefsEditor
