/*
 * Saves the chosen clock format whenever the radio selection changes; any checked id other than
 * radio_24 selects the 12-hour pattern. When there is no editor, nothing is stored. The listener
 * holds no state, so one shared instance can be reused.
 */
package app.callbacks

import android.widget.RadioGroup
import app.database.AppPrefs
import com.player.classicoplu.R

/**
 * Radio listener of the time format screen: stores "HH:mm" (24 h) or "hh:mm a" (12 h) under
 * "time_format", the key the clocks read.
 */
class ParentalPasswordClickListener : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        AppPrefs.editor?.putString("time_format", if (checkedId == R.id.radio_24) "HH:mm" else "hh:mm a")
        AppPrefs.editor?.apply()
    }

    companion object {
        @JvmField
        val timeFormatListener = ParentalPasswordClickListener()
    }
}
