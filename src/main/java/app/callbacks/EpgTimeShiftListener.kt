/*
 * Saves the time shift chosen in the EPG settings spinner under the key "EPG Time Shift", after
 * tinting the spinner's shown text white.
 */
package app.callbacks

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import app.database.AppPrefs
import com.velbevel.devplayer.activities.EPGSettingsActivity
import com.player.classicoplu.R

class EpgTimeShiftListener(
    val activity: EPGSettingsActivity
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        selectedView: View?,
        position: Int,
        id: Long
    ) {
        // A null parent or a first child that isn't a TextView throws here, and the catch keeps
        // the save below running.
        try {
            val v = parent?.getChildAt(0) as TextView
            v.setTextColor(Color.WHITE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The value is read from the activity's spinner selection, not from the position argument.
        val spinner = activity.findCachedViewById(R.id.spinner) as Spinner?
        val sTimeShift = spinner?.selectedItem.toString()

        // When AppPrefs.editor is null, nothing is stored.
        AppPrefs.editor?.apply {
            putString("EPG Time Shift", sTimeShift)
            apply()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // no-op
    }
}
