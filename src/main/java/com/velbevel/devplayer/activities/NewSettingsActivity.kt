package com.velbevel.devplayer.activities

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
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
        val keys = listOf("EPG Time Shift", "language", "General Setting", "Player Selection", "Parental Control",
            "External Player", "customization", "Clear Data", "BackUp", "Help and Support", "Check Update",
            "Other App", "About Us", "Speed Test", "stream_format", "time_format")
        // Placeholder art: one colour per option.
        val items = ArrayList(keys.mapIndexed { i, key ->
            ClearRequest().apply {
                type = key
                label = key
                icon = ColorDrawable(android.graphics.Color.HSVToColor(floatArrayOf(i * 360f / keys.size, 0.6f, 0.8f)))
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(this@NewSettingsActivity, 4)
            adapter = SettingBoxAdapter(this@NewSettingsActivity, items, SettingsOptionSelector(this@NewSettingsActivity))
        }
    }
}
