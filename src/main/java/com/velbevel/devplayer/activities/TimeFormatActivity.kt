/*
 * Lets the user choose between 12-hour and 24-hour display, stored as a date pattern string under
 * "time_format".
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import app.callbacks.BaseActivity
import app.callbacks.ParentalPasswordClickListener
import app.callbacks.SwitchClickListener
import app.database.AppPrefs
import com.player.classicoplu.R
import kotlinx.android.synthetic.main.activity_time_format.*

class TimeFormatActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_format)

        // Only the exact pattern "HH:mm" checks the 24-hour button. The default "hh:mm a" and any
        // other stored pattern check the 12-hour one.
        when (AppPrefs.prefs?.getString("time_format", "hh:mm a") ?: "hh:mm a") {
            "HH:mm" -> radio_24?.isChecked = true
            else -> radio_12?.isChecked = true
        }
        radioGroupTimeFormat?.setOnCheckedChangeListener(ParentalPasswordClickListener.timeFormatListener)
        ivBack?.setOnClickListener(SwitchClickListener(this,15))
        tv_title?.text = getString(R.string.time_format)
    }

    override fun onResume() {
        super.onResume()
        // Both ad containers are hidden each time the screen comes back to the foreground.
        hideLayouts(rl_ads,rl_ads2)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
