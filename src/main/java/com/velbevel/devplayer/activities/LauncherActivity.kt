/*
 * An entry screen with no layout. It reads one boolean pref, opens the matching screen and
 * finishes, so it does not stay on the back stack.
 */
package com.velbevel.devplayer.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.database.AppPrefs

/**
 * The launcher. Once a login has happened (the userLogin pref that the login paths write) the
 * profile list opens; before that, the first-run chooser.
 */
class LauncherActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing pref or a null AppPrefs.prefs counts as no login yet.
        val next = if (AppPrefs.prefs?.getBoolean("userLogin", false) == true)
            MultiUserActivity::class.java else WelcomeActivity::class.java
        startActivity(Intent(this, next))
        finish()
    }
}
