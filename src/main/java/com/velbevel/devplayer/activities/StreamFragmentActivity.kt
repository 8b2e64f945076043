/*
 * Hosts one fragment chosen by the "type" intent extra and passes the same extra on to it as an
 * argument. When a configuration change reaches this activity, phones hide the keyboard and
 * recreate the activity, while tablets only reapply full screen.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import app.callbacks.BaseActivity
import app.epg.EpgFragment
import app.epg.StreamFragment
import app.util.applyAppTheme
import app.util.hideKeyboard
import app.util.isTablet
import app.util.setFullScreen
import com.player.classicoplu.R
import kotlinx.android.synthetic.main.activity_stream_fragment.*

class StreamFragmentActivity : BaseActivity() {
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)
        if (!isTablet(this)){
            hideKeyboard(this, et_name)
            // recreate() runs onCreate again, which commits a fresh fragment built from the same
            // intent.
            recreate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_stream_fragment)
        val type: String? = intent.getStringExtra("type")
        // Only the exact value "epg" selects EpgFragment; null or any other value gives
        // StreamFragment. The type is forwarded unchanged, null included.
        val streamFragment = if (type == "epg") EpgFragment() else StreamFragment()
        val bundle = Bundle()
        bundle.putString("type", type)
        streamFragment.arguments = bundle
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragmentContainer, streamFragment)
        fragmentTransaction.commit()
    }

}
