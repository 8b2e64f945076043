/*
 * Persists the EPG spinner's selected time shift under "EPG Time Shift", the same key
 * EpgTimeShiftListener writes, so whichever listener fires last sets the stored value.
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

class EpgTimeShiftSettingsListener(
    val activity: EPGSettingsActivity
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>?,
        selectedView: View?,
        position: Int,
        id: Long
    ) {
        // Tints the spinner's visible text white; a null parent or a non-TextView child only gets
        // logged.
        try {
            val view = parent?.getChildAt(0) as TextView
            view.setTextColor(Color.WHITE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val spinner = activity.findCachedViewById(R.id.spinner) as Spinner?
        val sTimeShift = spinner?.selectedItem.toString()

        // If AppPrefs.editor is null, the selection is not saved.
        AppPrefs.editor?.apply {
            putString("EPG Time Shift", sTimeShift)
            apply()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // no-op
    }
}
