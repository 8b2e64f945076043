/*
 * Shows every settings option as a tile in a four-column grid. Each tile carries its option key,
 * and SettingsOptionSelector reads that key to choose the screen to open. The keys are plain
 * strings that differ in case and spacing, such as "EPG Time Shift" and "stream_format". Renaming
 * one here changes the value the selector receives.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.BaseActivity
import app.callbacks.SettingsOptionSelector
import app.callbacks.SwitchClickListener
import app.models.ClearRequest
import app.ui.SettingBoxAdapter
import app.util.applyAppTheme
import com.player.classicoplu.R

/** Settings grid; SettingsOptionSelector opens the screen of the chosen option key. */
class NewSettingsActivity : BaseActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_new_settings)
        findViewById<TextView>(R.id.tv_title).setText(R.string.dash_settings)
        findViewById<View>(R.id.ivBack).setOnClickListener(SwitchClickListener(this, 9))
        // Placeholder art: one coloured tile per option, with its name.
        val options = listOf("EPG Time Shift" to R.drawable.setting_epg_time_shift, "language" to R.drawable.setting_language,
            "General Setting" to R.drawable.setting_general_setting, "Player Selection" to R.drawable.setting_player_selection,
            "Parental Control" to R.drawable.setting_parental_control, "External Player" to R.drawable.setting_external_player,
            "customization" to R.drawable.setting_customization, "Clear Data" to R.drawable.setting_clear_data,
            "BackUp" to R.drawable.setting_backup, "Help and Support" to R.drawable.setting_help_and_support,
            "Check Update" to R.drawable.setting_check_update, "Other App" to R.drawable.setting_other_app,
            "About Us" to R.drawable.setting_about_us, "Speed Test" to R.drawable.setting_speed_test,
            "stream_format" to R.drawable.setting_stream_format, "time_format" to R.drawable.setting_time_format)
        // Each key becomes a ClearRequest that uses the key as both type and label. The tile text
        // is therefore the raw key, so "stream_format" is shown with its underscore.
        val items = ArrayList(options.map { (key, art) ->
            ClearRequest().apply {
                type = key
                label = key
                // The drawable is resolved once here with this activity's theme, not later by the
                // adapter.
                icon = ContextCompat.getDrawable(this@NewSettingsActivity, art)
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            // With four columns, the sixteen options fill exactly four rows.
            layoutManager = GridLayoutManager(this@NewSettingsActivity, 4)
            // One selector instance serves every tile.
            adapter = SettingBoxAdapter(this@NewSettingsActivity, items, SettingsOptionSelector(this@NewSettingsActivity))
        }
    }
}
