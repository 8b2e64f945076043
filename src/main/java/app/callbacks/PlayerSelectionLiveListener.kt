/*
 * Records the player chosen for live streams by writing the selected players entry's playerUrl and
 * playerName to the live_ preference keys.
 */
package app.callbacks

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import app.database.AppPrefs
import com.velbevel.devplayer.activities.PlayerSelectionActivity

class PlayerSelectionLiveListener(
    val activity: PlayerSelectionActivity
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        selectedView: View?,
        position: Int,
        id: Long
    ) {
        // A null parent or a non-TextView first child throws and is only logged, so the save below
        // still runs.
        try {
            val view = parent?.getChildAt(0) as TextView
            view.setTextColor(Color.WHITE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Spinner rows must line up with activity.players, since position is used as the list
        // index without a bounds check.
        val model = activity.players[position]

        AppPrefs.editor?.apply {
            putString("live_player_name", model.playerUrl)
            putString("live_player_package_name", model.playerName)
            apply()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // no-op
    }
}
