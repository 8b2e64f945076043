/*
 * Lists the saved external players and offers a way to open a screen that adds more. Each onResume
 * calls loadPlayers, which reads the players from ExternalPlayerRepo and drops those whose package
 * is not installed. It then reads the list again and either shows it in a RecyclerView through
 * PlayerAdapter or shows the empty layout. The adapter gets this activity as its
 * OnListEmptyListener, and setListVisible is the one method that switches between list and empty
 * layout.
 */
package com.velbevel.devplayer.activities

import app.ui.PlayerAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import callbacks.ActionClickListener
import app.callbacks.ActivityClickListener
import app.callbacks.BaseActivity
import app.callbacks.SwitchClickListener
import app.callbacks.ViewClickListener
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.player.classicoplu.R
import app.database.ExternalPlayerRepo
import kotlinx.android.synthetic.main.activity_select_external_player.*
import app.util.applyAppTheme
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AddedExternalPlayerActivity : BaseActivity(), PlayerAdapter.OnListEmptyListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyAppTheme()

        setContentView(R.layout.activity_select_external_player)

        ll_add?.visibility = View.VISIBLE
        // Starts hidden. setListVisible shows it when no players are left.
        ll_add_player?.visibility = View.GONE

        ivBack?.setOnClickListener(ActivityClickListener(this, 0))

        tv_title?.text = getString(R.string.external_player)
        ll_add?.setOnClickListener(
            ActionClickListener(
                this,
                2
            )
        )
        ll_add_player?.setOnClickListener(ViewClickListener(this, 2))
        iv_add?.setOnClickListener(
            SwitchClickListener(
                this,
                1
            )
        )

        hideLayouts(rl_ads,rl_ads2);
        recyclerView?.let { it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false) }
    }

    /**
     * Replaced on every loadPlayers call. The adapter is built from the list read after the
     * cleanup.
     */
    var players = ArrayList<ExternalPlayerModelClass>()
    /**
     * Assigned at the start of loadPlayers, then reused there for the removals and for the second
     * read.
     */
    var playerStore: ExternalPlayerRepo? = null
    /**
     * onResume reloads the list, so players saved on the opened screen appear when the user comes
     * back here.
     */
    fun openPlayerList() {
        startActivity(Intent(this, ShowExternalPlayerListActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        loadPlayers()
    }

    /** The last saved player was removed from the list. */
    override fun onListEmpty() {
        setListVisible(false)
    }

    fun setListVisible(visible: Boolean) {
        // Both branches hide the progress bar, so it goes away after the first load whatever the
        // result.
        include_progress_bar?.visibility = View.GONE
        if (visible) {
            ll_add_player?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        } else {
            ll_add_player?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        }
    }

    fun loadPlayers() {
        val store = ExternalPlayerRepo(this)
        playerStore = store
        players = store.getPlayers()
        if (players.isNotEmpty()) {
            val size: Int = players.size
            // Drop players whose app is no longer installed
            for (i in 0 until size) {
                val playerUrl: String = players.get(i).playerUrl
                val playerName: String = players.get(i).playerName
                var isAppInstalled = false
                try {
                    // getPackageInfo throws NameNotFoundException when playerName is not an
                    // installed package. In that case isAppInstalled stays false and the entry is
                    // removed by its URL.
                    packageManager.getPackageInfo(playerName, 1)
                    isAppInstalled = true
                } catch (ignored: PackageManager.NameNotFoundException) {
                }
                if (!isAppInstalled) {
                    playerStore?.removeByUrl(playerUrl)
                }
            }
        }
        this.players = ArrayList<ExternalPlayerModelClass>()
        // Reads the store again so the list reflects the removals above. playerStore was assigned
        // at the start of this method, so it is not null here.
        this.players = this.playerStore!!.getPlayers()
        if (players.isNotEmpty()) {
            setListVisible(true)
            recyclerView?.adapter = PlayerAdapter(this, players, this)
        } else setListVisible(false)
    }

    companion object {
        const val DEFAULT_INT = 0
    }
}
