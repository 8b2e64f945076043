/*
 * Settings screen that shows three stored stream preferences in its controls and then hands each
 * control to a shared listener. Each radio group is checked from preferences before its listener
 * is attached, so setting the first selection does not fire the listener. Ad layouts are hidden on
 * every resume.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import app.callbacks.ActivityClickListener
import app.callbacks.BaseActivity
import app.callbacks.EpgSourceChangeListener
import app.callbacks.MovieToggleListener
import app.callbacks.StreamFormatCheckListener
import app.database.AppPrefs
import com.player.classicoplu.R
import kotlinx.android.synthetic.main.activity_stream_format.*

class StreamFormatActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stream_format)

        // A missing live_format key reads as "" and lands in the default branch. For example,
        // ".ts" checks radio_ts, but "ts" without the dot checks the default button.
        val liveFormat = AppPrefs.prefs?.getString("live_format","") ?: ""
        if (liveFormat == ".ts"){
            radio_ts?.isChecked = true
        } else if (liveFormat == ".m3u8"){
            radio_m3u8?.isChecked = true
        } else {
            radio_default_stream?.isChecked = true
        }
        radioGroupStreamFormat?.setOnCheckedChangeListener(StreamFormatCheckListener.instance)

        // Unlike live_format, the cast key falls back to ".m3u8". A user who never chose a cast
        // format therefore sees the m3u8 button checked, not the default one.
        when (AppPrefs.prefs?.getString("cast_live_format", ".m3u8") ?: ".m3u8") {
            ".ts" -> radio_cast_ts?.isChecked = true
            ".m3u8" -> radio_cast_m3u8?.isChecked = true
            else -> radio_default_cast?.isChecked = true
        }
        radioCastGroup?.setOnCheckedChangeListener(EpgSourceChangeListener.CAST_FORMAT)

        // The comparison with true turns a null prefs object into false, so the checkbox starts
        // unchecked when preferences are unavailable.
        checkboxCastRedirection?.isChecked = AppPrefs.prefs?.getBoolean("isRedirectionCastEnable", false) == true
        checkboxCastRedirection?.setOnCheckedChangeListener(MovieToggleListener.REDIRECTION_CAST)
        ivBack?.setOnClickListener(ActivityClickListener(this, 17))
        tv_title?.text = getString(R.string.stream_format)
    }

    override fun onResume() {
        super.onResume()
        hideLayouts(rl_ads,rl_ads2)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
