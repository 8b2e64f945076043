/*
 * Opens a video URL in a named external app package and finishes. When no app in that package can
 * take the URL, a dialog offers the store page instead. The companion's open is also used by
 * ExternalPlayerActivity.
 */
package com.velbevel.devplayer.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.callbacks.BaseActivity
import app.callbacks.FinishDialogClickListener
import app.callbacks.OpenPlayerStoreClickListener
import com.player.classicoplu.R

/**
 * Hands "url" to the external player app "package_name"; when that app is missing it offers its
 * store page.
 */
class PlayExternalPlayerActivity : BaseActivity() {

    /**
     * Set from the "package_name" extra in onCreate, and null before that.
     */
    @JvmField
    var playerPackageName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playerPackageName = intent.getStringExtra("package_name")
        // Both extras fall back to empty strings. On success the activity finishes without showing
        // anything.
        if (open(this, intent.getStringExtra("url").orEmpty(), playerPackageName.orEmpty())) {
            finish()
            return
        }
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.ext_player_missing, intent.getStringExtra("app_name") ?: playerPackageName))
            .setPositiveButton(android.R.string.ok, OpenPlayerStoreClickListener(this, 1))
            .setNegativeButton(android.R.string.cancel, FinishDialogClickListener(this, 1))
            .setOnDismissListener { finish() }
            .show()
    }

    companion object {
        /** Opens [url] as a video in the app [pkg]; false when no such app handles it. */
        fun open(activity: Activity, url: String, pkg: String): Boolean = try {
            activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*").setPackage(pkg))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
