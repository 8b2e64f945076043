/*
 * Lists a fixed set of app buttons in ll_toggles. Each button is wired to a listener from a
 * different class, and what it opens is up to that listener.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.callbacks.ActivityClickListener
import app.callbacks.BaseActivity
import app.callbacks.SwitchClickListener
import app.callbacks.ViewClickListener
import app.util.applyAppTheme
import callbacks.ActionClickListener
import com.player.classicoplu.R

/** The maker's other apps, each opened on its Play Store page. */
class OtherAppActivity : BaseActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_scr1_list)
        findViewById<TextView>(R.id.tv_title).setText(R.string.scr1_other_apps)
        findViewById<View>(R.id.ivBack).setOnClickListener(ActivityClickListener(this, 10))
        val container = findViewById<LinearLayout>(R.id.ll_toggles)
        // The explicit Pair type lets the three listener classes share one list as
        // View.OnClickListener.
        for ((label, listener) in listOf<Pair<Int, View.OnClickListener>>(
            R.string.scr1_video_app to ActionClickListener(this, 10),
            R.string.scr1_other_app to SwitchClickListener(this, 10),
            R.string.scr1_journal_app to ViewClickListener(this, 9))) {
            // Buttons are added in list order, so the screen shows them top to bottom in that
            // order.
            container.addButton(label, listener)
        }
    }
}
