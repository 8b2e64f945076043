/*
 * Hosts the playlist login form. Only the button listener is wired here. URL checking and the
 * hand-off to M3uImporter are public methods for that listener to call.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.util.Patterns
import android.widget.Button
import android.widget.EditText
import app.callbacks.ActivityClickListener
import app.callbacks.BaseActivity
import app.util.CustomToast
import app.util.M3uImporter
import app.util.applyAppTheme
import com.player.classicoplu.R

/** Playlist (M3U URL) login: et_name and et_p3 are read by ActivityClickListener 8. */
class M3uLoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_m3u_login)
        findViewById<Button>(R.id.buttonLogin).setOnClickListener(ActivityClickListener(this, 8))
    }

    /** A web URL with an http(s) scheme; an empty field is marked required, anything else gets a toast. */
    fun validateUrl(url: String): Boolean {
        // An empty URL marks et_p3 and moves focus to it, and no toast is shown.
        if (url.isEmpty()) {
            findViewById<EditText>(R.id.et_p3).apply { error = getString(R.string.required); requestFocus() }
            return false
        }
        // Both tests must pass. The prefix check is case-sensitive and rejects a bare host with no
        // scheme, which the WEB_URL pattern alone would accept.
        val valid = (url.startsWith("http://") || url.startsWith("https://")) && Patterns.WEB_URL.matcher(url).matches()
        if (!valid) CustomToast.makeText(this, getString(R.string.url_not_valid), 3000, 3).show()
        return valid
    }

    /**
     * The same check under another name, so it also sets the error or shows the toast.
     */
    fun isValidUrl(url: String): Boolean = validateUrl(url)

    /** Registers the playlist as a profile and imports it (M3uImporter opens ImportM3uActivity). */
    fun loginWithUrl(url: String, name: String) {
        // An empty name falls back to the playlist_user string; a name of only spaces is kept as
        // it is.
        M3uImporter.importPlaylist(this, url, name.ifEmpty { getString(R.string.playlist_user) }, false, false)
    }
}
