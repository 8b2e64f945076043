/*
 * A routing screen with no layout. It forwards the "url" extra to one of two external player
 * packages and finishes, or it shows a dialog that finishes the screen when dismissed.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.callbacks.BaseActivity
import app.callbacks.OpenPlayerStoreClickListener
import app.callbacks.SwitchDialogClickListener
import com.player.classicoplu.R

/**
 * Plays "url" in MX Player ("player_type" mx) or VLC ("vlc"); a missing MX Player is offered from
 * the store.
 */
class ExternalPlayerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url").orEmpty()
        // Only the exact value "vlc" takes this branch; any other or missing player_type tries the
        // other package.
        if (intent.getStringExtra("player_type") == "vlc") {
            // Hands off to PlayExternalPlayerActivity, which deals with a missing app itself, so
            // this screen can finish at once.
            startActivity(Intent(this, PlayExternalPlayerActivity::class.java).putExtra("url", url)
                .putExtra("package_name", "org.videolan.vlc").putExtra("app_name", "VLC"))
            finish()
        } else if (PlayExternalPlayerActivity.open(this, url, "com.mxtech.videoplayer.ad")) {
            finish()
        } else {
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.ext_player_missing, "MX Player"))
                .setPositiveButton(android.R.string.ok, OpenPlayerStoreClickListener(this, 0))
                .setNegativeButton(android.R.string.cancel, SwitchDialogClickListener(this, 0))
                .setOnDismissListener { finish() }
                .show()
        }
    }

    companion object {
        const val defaultCode = 0
    }
}
