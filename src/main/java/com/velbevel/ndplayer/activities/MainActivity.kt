/*
 * Shows the device's video or audio folders in a FolderListFragment once the media read permission
 * is held. onCreate wires up the tab and permission buttons, then either shows the list or
 * requests permission. The permission result also leads to updateSelectedType, which switches
 * between the permission panel and the fragment container and swaps in a fragment for the type
 * held in SelectionState. Which permission counts depends on the API level and on that type.
 */
package com.velbevel.ndplayer.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.callbacks.ActivityClickListener
import app.callbacks.BaseActivity
import app.callbacks.SwitchClickListener
import app.callbacks.ViewClickListener
import app.folder.FolderListFragment
import app.shared.SelectionState
import callbacks.ActionClickListener
import com.player.classicoplu.R

/**
 * Local media: the video or audio folders of the device (FolderListFragment), picked with the two
 * tabs; asks for the storage permission first.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_media)
        findViewById<View>(R.id.tv_local_videos)?.setOnClickListener(ViewClickListener(this, 17))
        findViewById<View>(R.id.tv_local_audio)?.setOnClickListener(SwitchClickListener(this, 22))
        findViewById<View>(R.id.btn_grant_permission)?.setOnClickListener(ActionClickListener(this, 20))
        findViewById<View>(R.id.btn_app_settings)?.setOnClickListener(ActivityClickListener(this, 24))
        // Both branches reach updateSelectedType: directly here, or later through
        // onRequestPermissionsResult.
        if (hasStoragePermission()) updateSelectedType() else requestStoragePermission()
    }

    fun hasStoragePermission(): Boolean =
        ContextCompat.checkSelfPermission(this, storagePermission()) == PackageManager.PERMISSION_GRANTED

    /**
     * From API 33 the media read permission is split by type, so the check follows selectedType;
     * holding only one of the two brings the permission panel back on the other tab.
     */
    fun storagePermission(): String =
        if (Build.VERSION.SDK_INT >= 33) {
            if (SelectionState.selectedType == 1) "android.permission.READ_MEDIA_AUDIO" else "android.permission.READ_MEDIA_VIDEO"
        } else Manifest.permission.READ_EXTERNAL_STORAGE

    fun requestStoragePermission() {
        val permissions = if (Build.VERSION.SDK_INT >= 33) {
            // Both media permissions are asked for at once, so one prompt can cover both tabs.
            arrayOf("android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO")
        } else arrayOf(storagePermission())
        ActivityCompat.requestPermissions(this, permissions, STORAGE_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs on denial too, so the permission panel is shown rather than an empty screen.
        if (requestCode == STORAGE_REQUEST_CODE) updateSelectedType()
    }

    /** Shows the folders of the type in SelectionState (0 videos, 1 audio). */
    fun updateSelectedType() {
        val granted = hasStoragePermission()
        findViewById<View>(R.id.ll_permission)?.visibility = if (granted) View.GONE else View.VISIBLE
        findViewById<View>(R.id.fragmentContainer)?.visibility = if (granted) View.VISIBLE else View.GONE
        val audio = SelectionState.selectedType == 1
        findViewById<TextView>(R.id.tv_local_videos)?.isSelected = !audio
        findViewById<TextView>(R.id.tv_local_audio)?.isSelected = audio
        // No fragment is added without permission or while the activity is finishing.
        if (!granted || isFinishing) return
        // replace swaps the old folder list out instead of stacking a second one, and
        // commitAllowingStateLoss doesn't throw if the activity's state was already saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, FolderListFragment.newInstance(if (audio) "type_audio" else "type_video"))
            .commitAllowingStateLoss()
    }

    companion object {
        const val STORAGE_REQUEST_CODE = 200
        const val ZERO = 0
    }
}
