/*
 * Shows the terms and conditions page from the app assets in a WebView with JavaScript and DOM
 * storage enabled. Full screen is reapplied with the current orientation on every resume and
 * configuration change.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import android.webkit.WebChromeClient
import androidx.appcompat.app.AppCompatActivity
import app.callbacks.ActivityClickListener
import app.callbacks.TermsWebChromeClient
import app.util.applyAppTheme
import app.util.setFullScreen
import com.player.classicoplu.R
import kotlinx.android.synthetic.main.activity_terms_condition.*

class TermsConditionActivity : AppCompatActivity() {
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_terms_condition)
        tv_title?.text = getString(R.string.terms_and_conditions)
        ivBack?.setOnClickListener(ActivityClickListener(this,18))
        try {

            webView.webChromeClient = WebChromeClient()
            // This second assignment replaces the first, so TermsWebChromeClient is the client in
            // effect.
            webView.webChromeClient = TermsWebChromeClient(this)

            webView?.settings?.javaScriptEnabled = true
            webView?.settings?.domStorageEnabled = true

            webView.loadUrl("file:///android_asset/terms_and_conditions.html")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onResume() {
        super.onResume()
        setFullScreen(resources.configuration.orientation, this)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
