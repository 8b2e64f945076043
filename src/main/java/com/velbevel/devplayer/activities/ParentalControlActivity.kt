/*
 * Puts category locking behind the parental PIN dialog. Tab buttons swap in the category fragment
 * for live, movie or series, and an extra button opens the PIN change dialog. hasResult is set
 * from outside the activity, and it decides whether back reports RESULT_OK to the caller.
 */
package com.velbevel.devplayer.activities

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.callback.ConfirmCallback
import app.callbacks.ActivityClickListener
import app.callbacks.BaseActivity
import app.epg.ParentalCategoryFragment
import app.epg.PasswordChangeDialog
import app.database.ParentalControlDb
import app.util.DialogHelper
import app.util.applyAppTheme
import com.player.classicoplu.R

/** Locks categories per type (ParentalCategoryFragment) and changes the PIN (PasswordChangeDialog). */
class ParentalControlActivity : BaseActivity() {
    /** Set by ParentalToggleListener when a lock changed; reported as RESULT_OK. */
    var hasResult = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_parental_control)
        findViewById<TextView>(R.id.tv_title).setText(R.string.scr1_parental_control)
        findViewById<View>(R.id.ivBack).setOnClickListener(ActivityClickListener(this, 11))
        val tabs = findViewById<LinearLayout>(R.id.ll_tabs)
        for ((label, type) in listOf(R.string.dash_live to "live", R.string.dash_movies to "movie", R.string.dash_series to "series")) {
            // Each tab replaces the fragment rather than adding one, so only one type's list is
            // shown at a time.
            tabs.addButton(label) { show(type) }
        }
        tabs.addButton(R.string.scr1_change_pin) { PasswordChangeDialog().show(supportFragmentManager, "password") }
        // The PIN is set on the first entry and asked for on every later one; cancel leaves.
        if (savedInstanceState == null) {
            // A null from getPassword is passed to the dialog as an empty string.
            DialogHelper.showParentalPasswordDialog(this, ParentalControlDb(this).getPassword("") ?: "", object : ConfirmCallback {
                // Confirming shows the live categories first; cancelling closes the screen without
                // a result.
                override fun onConfirm() = show("live")
                override fun onCancel() = finish()
            })
        }
    }

    private fun show(type: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, ParentalCategoryFragment.newInstance(type)).commit()
    }

    override fun onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so the result reaches the caller.
        if (hasResult) setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }
}
