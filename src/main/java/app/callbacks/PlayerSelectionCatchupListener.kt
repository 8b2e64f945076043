/*
 * Records which player handles catch-up playback: the chosen spinner row picks an entry from the
 * activity's players list, and that entry's playerUrl and playerName go into two preference keys.
 */
package app.callbacks

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import app.database.AppPrefs
import com.velbevel.devplayer.activities.PlayerSelectionActivity

class PlayerSelectionCatchupListener(
    val activity: PlayerSelectionActivity
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        selectedView: View?,
        position: Int,
        id: Long
    ) {
        // Recolouring is best effort; any failure is logged and the save still happens.
        try {
            val view = parent?.getChildAt(0) as TextView
            view.setTextColor(Color.WHITE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // position indexes players directly, so the spinner rows must follow that list's order; an
        // out-of-range position throws outside any catch.
        val model = activity.players[position]

        AppPrefs.editor?.apply {
            putString("catchup_player_name", model.playerUrl)
            putString("catchup_player_package_name", model.playerName)
            apply()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // no-op
    }
}
