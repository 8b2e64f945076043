/*
 * Builds the about screen at runtime: a title, a back handler, the app name, and a column of
 * contact buttons, each wired to its own listener. openType sends "terms" to the terms page and
 * any other name to openSocialLink, which opens the name as a web address in whatever app handles
 * it.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.callbacks.AboutClickListener
import app.callbacks.AboutLinkClickListener
import app.callbacks.AboutTypeListener
import app.callbacks.BaseActivity
import app.callbacks.SwitchClickListener
import app.callbacks.ViewClickListener
import app.util.applyAppTheme
import callbacks.ActionClickListener
import com.player.classicoplu.R

/** About and contact: Telegram, WhatsApp, Instagram, YouTube, Skype, terms, privacy policy. */
class AboutActivity : BaseActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_scr1_list)
        findViewById<TextView>(R.id.tv_title).setText(R.string.scr1_about)
        findViewById<View>(R.id.ivBack).setOnClickListener(AboutClickListener(this, 0))
        val container = findViewById<LinearLayout>(R.id.ll_toggles)
        // The app name is added before the loop, so it comes ahead of every button in the
        // container.
        container.addView(TextView(this).apply { text = getString(R.string.app_name) })
        // Buttons are added in list order, so this list sets the order on screen. For each row,
        // the listener class and its int code together choose the action.
        for ((label, listener) in listOf<Pair<Int, View.OnClickListener>>(
            R.string.scr1_telegram to ViewClickListener(this, 0),
            R.string.scr1_whatsapp to AboutClickListener(this, 1),
            R.string.scr1_instagram to AboutLinkClickListener(this, 0),
            R.string.scr1_youtube to AboutLinkClickListener(this, 1),
            R.string.scr1_skype to ActionClickListener(this, 0),
            R.string.scr1_terms to View.OnClickListener { AboutTypeListener(this).onTypeSelected("terms") },
            R.string.scr1_privacy to SwitchClickListener(this, 21))) {
            container.addButton(label, listener)
        }
    }

    /** "terms" opens the terms page; any other type is a social network name. */
    fun openType(type: String) {
        // This is an exact, case-sensitive match, so "Terms" would be treated as a network name.
        if (type == "terms") startActivity(Intent(this, TermsConditionActivity::class.java)) else openSocialLink(type)
    }

    fun openSocialLink(name: String) {
        try {
            // The name goes between a www prefix and a .com suffix, so it must be a bare label. A
            // name with spaces or slashes produces an address that no app may open.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.$name.com/")))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
