/*
 * Provides two LinearLayout helpers used by the settings screens in this package, plus the general
 * settings screen built with them. addToggle reads a boolean pref once to set a switch's start
 * state and leaves all writing to the listener it is given. addButton only labels and wires a
 * button. The screen fills the user-agent field from the "userAgent" pref and adds four switches,
 * each with its own key, default and listener.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import callbacks.ActionClickListener
import app.callbacks.BaseActivity
import app.callbacks.CustomizationToggleListener
import app.callbacks.MovieToggleListener
import app.callbacks.SeriesToggleListener
import app.callbacks.SettingToggleListener
import app.callbacks.ViewClickListener
import app.database.AppPrefs
import app.util.applyAppTheme
import com.player.classicoplu.R

/** Adds a switch showing the boolean pref [key]; [listener] stores each change. */
internal fun LinearLayout.addToggle(label: Int, key: String, default: Boolean, listener: CompoundButton.OnCheckedChangeListener) {
    // Views are appended in call order, so the switches appear in the order addToggle is called.
    addView(SwitchCompat(context).apply {
        setText(label)
        // Falls back to default both when the key is unset and when AppPrefs.prefs is null.
        isChecked = AppPrefs.prefs?.getBoolean(key, default) ?: default
        // The listener is attached after isChecked is set, so the start state is not reported as a
        // change.
        setOnCheckedChangeListener(listener)
    })
}

/** Adds a button labelled [label] that runs [listener]. */
internal fun LinearLayout.addButton(label: Int, listener: android.view.View.OnClickListener) {
    addView(Button(context).apply {
        setText(label)
        setOnClickListener(listener)
    })
}

/** User agent (ViewClickListener 8) and the general switches. */
class GeneralSettingActivity : BaseActivity() {
    companion object {
        const val defaultCode = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_general_setting)
        findViewById<TextView>(R.id.tv_title).setText(R.string.scr1_general_setting)
        findViewById<android.view.View>(R.id.ivBack).setOnClickListener(ActionClickListener(this, 7))
        // Shows "MEDIA CLIENT" when nothing is stored. This screen only displays the value; saving
        // it is left to btn_positive's listener.
        findViewById<EditText>(R.id.editTextUserAgent).setText(AppPrefs.prefs?.getString("userAgent", "MEDIA CLIENT"))
        findViewById<Button>(R.id.btn_positive).setOnClickListener(ViewClickListener(this, 8))
        findViewById<LinearLayout>(R.id.ll_toggles).apply {
            // Parental-lock hiding and auto play default to on; data update and boot start default
            // to off.
            addToggle(R.string.scr1_hide_parental_locked, "hideParentalLockedCat", true, SettingToggleListener.hideParentalLockedCat)
            addToggle(R.string.scr1_auto_data_update, "autoDataUpdateEnable", false, MovieToggleListener.AUTO_DATA_UPDATE)
            addToggle(R.string.scr1_auto_boot, "autoBootEnable", false, SeriesToggleListener.AUTO_BOOT_ENABLE)
            addToggle(R.string.scr1_auto_play, "auto_play", true, CustomizationToggleListener.AUTO_PLAY)
        }
    }
}
