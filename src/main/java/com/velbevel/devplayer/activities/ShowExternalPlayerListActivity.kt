/*
 * Shows the installed apps that can serve as external players and lets the user pick one to save.
 * onCreate inflates the layout, sets the title and runs BackgroundTaskCallable on the IO
 * scheduler. The result goes to an ExternalPlayerListObserver on the main thread.
 * setListVisibility then resolves the screen into either the list or the empty state, hiding the
 * progress indicator in both cases. Picking an app opens a confirmation dialog that carries a
 * SaveExternalPlayerTask bound to that app's name and package.
 */
package com.velbevel.devplayer.activities

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ActivityClickListener
import app.callbacks.BackgroundTaskCallable
import app.callbacks.BaseActivity
import app.callbacks.ExternalPlayerListObserver
import app.callbacks.SaveExternalPlayerTask
import app.database.ExternalPlayerRepo
import app.ui.ExternalPlayerAdapter
import app.util.applyAppTheme
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.util.DialogHelper
import com.player.classicoplu.R

class ShowExternalPlayerListActivity : BaseActivity(), ExternalPlayerAdapter.OnAppClickListener {

    var context: Context? = null
    var installedApps: List<ApplicationInfo>? = null
    var filteredApps: ArrayList<ApplicationInfo>? = null
    var externalPlayerRepo: ExternalPlayerRepo? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_show_external_player)

        findViewById<TextView?>(R.id.tv_title)?.text = getString(R.string.external_player)
        // Keeps the activity itself as the context reference for code that reads this field.
        context = this@ShowExternalPlayerListActivity

        // Runs the player lookup in the background and hands the result to the observer
        Observable.fromCallable {
            // RxJava 3 treats a null return from fromCallable as an error, so a null result is
            // replaced with false and still reaches the observer's success path.
            BackgroundTaskCallable(this, 1).call() ?: false
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(ExternalPlayerListObserver(this)
        )

        // Called after the background work is subscribed, so the back button is wired even while
        // the list is still loading.
        intitView()
    }

    private fun intitView() {
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener(ActivityClickListener(this, 14))
    }

    /**
     * A null name or package becomes an empty string before it reaches the task, and the dialog is
     * shown with an empty title.
     */
    override fun onAppSelected(appName: String?, packageName: String?) {
        DialogHelper.showConfirmationDialog(
            this@ShowExternalPlayerListActivity,
            "",
            getString(R.string.are_you_sure_you_want_add_player),
            SaveExternalPlayerTask(this, appName.orEmpty(), packageName.orEmpty())

        )
    }

    override fun onResume() {
        super.onResume()
        // Ads are requested again on every resume and get both containers; either one is null if
        // the layout lacks that id.
        loadAds(findViewById<RelativeLayout?>(R.id.rl_ads),findViewById<RelativeLayout?>(R.id.rl_ads2))
    }

    /**
     * true shows the RecyclerView and hides the no-data layout, and false does the reverse; the
     * progress view is hidden in both cases, so this should run only once loading is finished.
     */
    fun setListVisibility(visibility: Boolean) {
        findViewById<View?>(R.id.include_progress_bar)?.visibility = View.GONE

        if (visibility) {
            findViewById<View?>(R.id.includeNoDataLayout)?.visibility = View.GONE
            findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.VISIBLE
        } else {
            findViewById<View?>(R.id.includeNoDataLayout)?.visibility = View.VISIBLE
            findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.GONE
        }
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
