/*
 * Builds one radio button per supported language code and checks the one saved in AppPrefs.
 * Selection changes go to LanguageCheckListener. Back navigation returns to NewDashboardActivity
 * when openedFromDashboard is true; otherwise it follows the normal back behaviour.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.RadioButton
import app.callbacks.ActivityClickListener
import app.callbacks.BaseActivity
import app.callbacks.LanguageCheckListener
import com.player.classicoplu.R
import app.database.AppPrefs
import kotlinx.android.synthetic.main.activity_app_language.*
import app.util.applyAppTheme
import app.util.LocaleUtils
import app.util.ViewScaleFocusListener
import androidx.core.content.ContextCompat

class AppLanguageActivity : BaseActivity() {

    /**
     * Defaults to false, which gives the normal back behaviour. As a JvmField it can be set
     * directly by callers before the screen is used.
     */
    @JvmField
    var openedFromDashboard = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyAppTheme()

        setContentView(R.layout.activity_app_language)

        ivBack?.setOnClickListener(ActivityClickListener(this, 1))

        tv_title?.text = getString(R.string.app_language)

        // Defaults to "en" when nothing is stored. A saved code that is not in the array leaves
        // every button unchecked.
        val value = AppPrefs.prefs?.getString("language", "en") ?: "en"
        val language = arrayOf("en", "ar", "fr", "de", "el", "hi", "it", "pl", "pt", "ro", "es", "sv", "tr")
        for (i in language.indices) {
            val radioButton = RadioButton(this)
            radioButton.text = LocaleUtils.languageName(language[i])
            // Each button's id equals its index in the language array. The same array is passed to
            // LanguageCheckListener, so a checked id can be matched to its code there.
            radioButton.id = i
            val params = LinearLayout.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT
            )
            params.setMargins(20, 0, 0, 0);
            radioButton.layoutParams = params
            radioButton.setTextColor(ContextCompat.getColor(this, R.color.white))
            radioButton.setButtonDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.radio_selector
                )
            )
            radioButton.setPadding(50, 10, 20, 20)
            radioButton.textSize = 20f
            // This is set before the change listener is attached below, so checking the saved
            // language here does not trigger it.
            radioButton.isChecked = language[i] == value

            radioButton.onFocusChangeListener =
                ViewScaleFocusListener(radioButton, 1.09f)
            rg_language.addView(radioButton)
        }
        rg_language.setOnCheckedChangeListener(LanguageCheckListener(this, language))
    }

    override fun onResume() {
        super.onResume()

        hideLayouts(rl_ads,rl_ads2);
    }

    override fun onBackPressed() {
        if (openedFromDashboard) {
            // Calling finish after starting the dashboard removes this screen from the back stack.
            startActivity(Intent(this, NewDashboardActivity::class.java))
            finish()
        } else {
            onBackPressedDispatcher.onBackPressed()
        }
    }
}
