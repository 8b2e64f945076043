/*
 * Lists six clear actions built from string resources and opens a confirmation for the row tapped.
 * The clearing itself is left to ClearDataConfirm, which the dialog receives together with the row
 * and this activity.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.BaseActivity
import app.callbacks.ClearDataConfirm
import app.callbacks.DeleteClickListener
import app.callbacks.ViewClickListener
import app.models.ClearRequest
import app.ui.DeleteAdapter
import app.util.DialogHelper
import app.util.applyAppTheme
import com.player.classicoplu.R

/** Clears recently watched lists (modes 1-3) or favourites (modes 4-6) per content type. */
class ClearActivity : BaseActivity(), DeleteClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_new_settings)
        findViewById<TextView>(R.id.tv_title).setText(R.string.scr1_clear_data)
        findViewById<View>(R.id.ivBack).setOnClickListener(ViewClickListener(this, 6))
        val rows = listOf(R.string.scr1_clear_recent_live, R.string.scr1_clear_recent_movie, R.string.scr1_clear_recent_series,
            R.string.scr1_clear_fav_live, R.string.scr1_clear_fav_movie, R.string.scr1_clear_fav_series)
        // Row order decides mode and type: mode is the index plus one, and the type cycles through
        // live, movie and series. For example, index 4, the movie favourites row, gets mode 5 and
        // type movie.
        val items = ArrayList(rows.mapIndexed { i, label ->
            ClearRequest().apply {
                mode = i + 1
                streamType = listOf("live", "movie", "series")[i % 3]
                title = getString(label)
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@ClearActivity)
            // The activity is both the adapter's context and its delete listener, so taps come
            // back to onDeleteClick.
            adapter = DeleteAdapter(this@ClearActivity, items, this@ClearActivity)
        }
    }

    override fun onDeleteClick(item: ClearRequest) {
        // The row's title is used as the dialog title, so the user sees exactly which list will be
        // cleared.
        DialogHelper.showConfirmationDialog(this, item.title, getString(R.string.scr1_clear_confirm), ClearDataConfirm(item, this))
    }
}
