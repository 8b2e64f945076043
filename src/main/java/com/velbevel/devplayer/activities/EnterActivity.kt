/*
 * Shows the activation-code form by placing an ActivationFragment in the fragment container.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import app.callbacks.BaseActivity
import app.epg.ActivationFragment
import app.util.applyAppTheme
import com.player.classicoplu.R

/** Login screen: hosts the activation-code form (ActivationFragment). */
class EnterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_enter)
        // Runs only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, and replacing it again would throw away its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, ActivationFragment())
                .commit()
        }
    }
}
