/*
 * Hides the terms screen's progress overlay once the WebView reports the page fully loaded at
 * progress 100; earlier progress values change nothing.
 */
package app.callbacks

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.velbevel.devplayer.activities.TermsConditionActivity
import com.player.classicoplu.R

class TermsWebChromeClient(private val activity: TermsConditionActivity): WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        if (newProgress == 100)
            activity.findViewById<View>(R.id.include_progress_bar).visibility = View.GONE

    }
}
