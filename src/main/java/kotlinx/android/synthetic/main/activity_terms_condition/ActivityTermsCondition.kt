/*
 * Title, back-button and WebView lookups by id, each repeated on every read; only the WebView is
 * typed non-null.
 */
package kotlinx.android.synthetic.main.activity_terms_condition

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.player.classicoplu.R

val Activity.tv_title: TextView? get() = findViewById(R.id.tv_title)
val Activity.ivBack: ImageView? get() = findViewById(R.id.ivBack)
val Activity.webView: WebView get() = findViewById(R.id.webView)
