/*
 * Builds the guide settings screen from stored preferences. The XMLTV URL field is filled from
 * "epg_url", the source radio group from "external_epg", the shift spinner from "EPG Time Shift",
 * and two switches from their boolean prefs. Each control then passes changes to its own listener
 * object, and that object does the saving; this screen only reads. The import button opens
 * ImportEPGActivity directly.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import app.callbacks.ActivityClickListener
import app.callbacks.BaseActivity
import app.callbacks.EpgSourceChangeListener
import app.callbacks.EpgTimeShiftSettingsListener
import app.callbacks.MovieToggleListener
import app.callbacks.SeriesToggleListener
import app.callbacks.SwitchClickListener
import app.database.AppPrefs
import app.util.applyAppTheme
import com.player.classicoplu.R

/** EPG settings ("EPG Time Shift" option): XMLTV URL and import, EPG source, time shift, EPG display. */
class EPGSettingsActivity : BaseActivity() {
    companion object {
        const val DEFAULT_ID = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_epg_setting)
        findViewById<TextView>(R.id.tv_title).setText(R.string.scr1_epg_settings)
        findViewById<View>(R.id.ivBack).setOnClickListener(SwitchClickListener(this, 7))
        findViewById<EditText>(R.id.editTextEpgUrl).setText(AppPrefs.prefs?.getString("epg_url", ""))
        findViewById<Button>(R.id.btn_positive).setOnClickListener(ActivityClickListener(this, 6))
        findViewById<Button>(R.id.btn_import_epg).setOnClickListener { startActivity(Intent(this, ImportEPGActivity::class.java)) }
        findViewById<RadioGroup>(R.id.radioGroupEpg).apply {
            // Internal is the default, so only a stored true for "external_epg" selects the
            // external button. The check runs before the listener is attached, so setting the
            // start state is not reported as a user change.
            check(if (AppPrefs.prefs?.getBoolean("external_epg", false) == true) R.id.radio_external else R.id.radio_internal)
            setOnCheckedChangeListener(EpgSourceChangeListener.EPG_SOURCE)
        }
        // Twenty-five hour offsets from "-12" to "12", kept as strings so they compare directly
        // with the string pref.
        val shifts = (-12..12).map { it.toString() }
        findViewById<Spinner>(R.id.spinner).apply {
            adapter = ArrayAdapter(this@EPGSettingsActivity, android.R.layout.simple_spinner_dropdown_item, shifts)
            // indexOf gives -1 for an unmatched value or a null prefs object, and coerceAtLeast(0)
            // turns that into the first entry, "-12". With the default "0" the index is 12.
            setSelection(shifts.indexOf(AppPrefs.prefs?.getString("EPG Time Shift", "0")).coerceAtLeast(0))
            onItemSelectedListener = EpgTimeShiftSettingsListener(this@EPGSettingsActivity)
        }
        findViewById<LinearLayout>(R.id.ll_toggles).apply {
            // When a pref was never written, hideEpg starts off and hideEpgProgressbar starts on.
            addToggle(R.string.scr1_hide_epg, "hideEpg", false, MovieToggleListener.HIDE_EPG)
            addToggle(R.string.scr1_hide_epg_progress, "hideEpgProgressbar", true, SeriesToggleListener.HIDE_EPG_PROGRESSBAR)
        }
    }

    /**
     * A plain pass-through to findViewById: nothing is cached, and every call searches the view
     * tree again.
     */
    fun findCachedViewById(id: Int): View? = findViewById(id)
}
