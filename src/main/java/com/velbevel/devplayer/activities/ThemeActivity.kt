/*
 * Lets the user pick one of five app themes, stored as an integer under "themes". applyAppTheme
 * runs before the layout is inflated. The stored value selects the checked button before
 * ThemeCheckListener is attached.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import callbacks.ActionClickListener
import app.callbacks.BaseActivity
import app.callbacks.ThemeCheckListener
import app.database.AppPrefs
import app.util.ViewScaleFocusListener
import app.util.applyAppTheme
import com.player.classicoplu.R
import kotlinx.android.synthetic.main.activity_theme.*

class ThemeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_theme)
        tv_title?.text = getString(R.string.app_themes)
        ivBack?.setOnClickListener(ActionClickListener(this,14))
        // The default is 4, so a fresh install shows theme 4 checked. Values 2 to 5 map to their
        // own buttons; any other value, such as 0 or 1, checks theme 1.
        when (AppPrefs.prefs?.getInt("themes", 4) ?: 4) {
            2 -> {
                radio_theme2?.isChecked = true
            }
            3 -> {
                radio_theme3?.isChecked = true
            }
            4 -> {
                radio_theme4?.isChecked = true
            }
            5 -> {
                radio_theme5?.isChecked = true
            }
            else -> radio_theme1?.isChecked = true
        }
        radioGroup?.setOnCheckedChangeListener(ThemeCheckListener(this))

        radio_theme1?.onFocusChangeListener = ViewScaleFocusListener(radio_theme1,1.09f)
        radio_theme2?.onFocusChangeListener = ViewScaleFocusListener(radio_theme2,1.09f)
        radio_theme3?.onFocusChangeListener = ViewScaleFocusListener(radio_theme3,1.09f)
        radio_theme4?.onFocusChangeListener = ViewScaleFocusListener(radio_theme4,1.09f)

        // Ads load once here in onCreate into rl_ads, not on each resume.
        loadAds(rl_ads)
    }



    companion object {
        const val DEFAULT_VALUE = 0
    }
}
