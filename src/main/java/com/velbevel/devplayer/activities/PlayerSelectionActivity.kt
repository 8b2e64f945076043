/*
 * Builds a labelled spinner for each content type, all sharing one list of player names: two
 * built-in entries first, then the saved external players. Each spinner's start selection comes
 * from its own pref key, and later choices go to that type's listener object. Returning to the
 * screen rebuilds it, so newly added players appear.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import app.callbacks.ActivityClickListener
import app.callbacks.BaseActivity
import app.callbacks.PlayerSelectionCatchupListener
import app.callbacks.PlayerSelectionLiveListener
import app.callbacks.PlayerSelectionMovieListener
import app.callbacks.PlayerSelectionSeriesListener
import app.callbacks.SwitchClickListener
import app.database.AppPrefs
import app.database.ExternalPlayerRepo
import app.util.applyAppTheme
import com.player.classicoplu.R
import com.velbevel.devplayer.models.ExternalPlayerModelClass

/** Picks the player per content type: the built-in ones or a saved external app. */
class PlayerSelectionActivity : BaseActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Matches the names in every spinner by index, so position i in any spinner is players[i].
     */
    val players = ArrayList<ExternalPlayerModelClass>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_scr1_list)
        findViewById<TextView>(R.id.tv_title).setText(R.string.scr1_player_selection)
        findViewById<View>(R.id.ivBack).setOnClickListener(SwitchClickListener(this, 11))
        // "player_name" holds playerUrl (the shown name), "player_package_name" holds playerName.
        for (name in listOf("Native Player", "Default Player")) {
            // The built-in entries have only their shown name set.
            players.add(ExternalPlayerModelClass().apply { playerUrl = name })
        }
        // Saved players come after the two built-ins, so the first saved player is at position 2.
        players.addAll(ExternalPlayerRepo(this).getPlayers())
        val names = players.map { it.playerUrl }
        val container = findViewById<LinearLayout>(R.id.ll_toggles)
        for ((label, key, listener) in listOf<Triple<Int, String, AdapterView.OnItemSelectedListener>>(
            Triple(R.string.scr1_live_player, "live_player_name", PlayerSelectionLiveListener(this)),
            Triple(R.string.scr1_movie_player, "movie_player_name", PlayerSelectionMovieListener(this)),
            Triple(R.string.scr1_series_player, "series_player_name", PlayerSelectionSeriesListener(this)),
            Triple(R.string.scr1_catchup_player, "catchup_player_name", PlayerSelectionCatchupListener(this)))) {
            container.addView(TextView(this).apply { setText(label) })
            container.addView(Spinner(this).apply {
                adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, names)
                // An unmatched or missing pref selects index 0, "Native Player", which is also the
                // pref's default.
                setSelection(names.indexOf(AppPrefs.prefs?.getString(key, "Native Player")).coerceAtLeast(0))
                // The listener is attached after the start selection is made.
                onItemSelectedListener = listener
            })
        }
        // Uses ActivityClickListener with code 12; on the way back, onRestart rebuilds this
        // screen.
        container.addButton(R.string.scr1_add_external_player, ActivityClickListener(this, 12))
    }

    /** Players added meanwhile appear in the lists. */
    override fun onRestart() {
        super.onRestart()
        // recreate builds a new instance, which reloads players from ExternalPlayerRepo and fills
        // fresh spinners; the old list and views go with the old instance.
        recreate()
    }
}
