/*
 * Holds the speed test screen's state. onCreate only wires the back and start buttons, while the
 * thread, host set and needle fields start out empty or at zero. speedToAngle converts a rate in
 * Mbps to a needle angle on the gauge.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.view.animation.RotateAnimation
import app.callbacks.ActivityClickListener
import app.callbacks.BaseActivity
import app.speedtest.SpeedTestThread
import app.util.applyAppTheme
import callbacks.ActionClickListener
import com.player.classicoplu.R

/**
 * Internet speed test: picks the nearest server of the list SpeedTestThread loads, then shows
 * ping, download and upload with a needle and three charts.
 */
class SpeedTestActivity : BaseActivity() {

    @JvmField
    var speedTestThread: SpeedTestThread? = null

    /** Hosts (server detail index 5) never to be picked. */
    @JvmField
    var hostSet: HashSet<String>? = HashSet()

    /** Needle angles: the current one and the one it last rotated from. */
    @JvmField
    var downloadSpeed = 0f

    @JvmField
    var uploadSpeed = 0f

    @JvmField
    var needleAnimation: RotateAnimation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_speed_test)
        findViewById<View>(R.id.ivBack)?.setOnClickListener(ActionClickListener(this, 13))
        findViewById<View>(R.id.test_button)?.setOnClickListener(ActivityClickListener(this, 16))
    }

    /** Needle angle in degrees for a rate in Mbps: a scale that widens at 1, 10, 30, 50 and 100. */
    fun speedToAngle(rate: Double): Int = when {
        // Each band is linear. Examples: 0.5 gives 15, 7.5 gives 75, 12.5 gives 97 after
        // truncation, 40 gives 165 and 75 gives 210. Anything above 100 gives 240.
        rate <= 1 -> rate * 30
        rate <= 10 -> rate * 6 + 30
        rate <= 30 -> (rate - 10) * 3 + 90
        rate <= 50 -> (rate - 30) * 1.5 + 150
        rate <= 100 -> (rate - 50) * 1.2 + 180
        else -> 240.0
    }.toInt()

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
