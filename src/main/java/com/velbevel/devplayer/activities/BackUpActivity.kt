package com.velbevel.devplayer.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.callbacks.ActivityClickListener
import app.callbacks.BackupRestoreTask
import app.callbacks.BaseActivity
import app.callbacks.DispatchCallback
import app.callbacks.MultiDispatchCallback
import app.callbacks.SwitchClickListener
import app.util.CustomToast
import app.util.applyAppTheme
import app.util.getCurrentCompactTimestamp
import app.util.logout
import callbacks.ActionClickListener
import com.player.classicoplu.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Backup to / restore from a ".dev" JSON file (BackupRestoreTask). Action "restore" opens in
 * restore mode. The picked location is kept; "start" (ActionClickListener 4) reads the checkboxes
 * into the flags below and runs the task through processSelectedUri(null).
 */
class BackUpActivity : BaseActivity() {
    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }

    @JvmField var isBackup = true
    @JvmField var filePath = ""
    // Checkbox flags: favourites, playlists, recent watch, external players, parental, settings.
    @JvmField var backupEnabled = true
    @JvmField var restoreEnabled = true
    @JvmField var permissionGranted = true
    @JvmField var promptShown = true
    @JvmField var storageReady = true
    @JvmField var resultDelivered = true
    // Restore: empties the app's stores, run once the chosen file has been read as a backup.
    @JvmField var clearBeforeRestore: Runnable? = null
    private var selectedUri: Uri? = null

    @JvmField
    val openDocumentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { MultiDispatchCallback(this, 0).onActivityResult(it) }
    private val createDocumentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { DispatchCallback(this, 0).onActivityResult(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_back_up)
        findViewById<TextView>(R.id.tv_title).setText(R.string.scr1_backup)
        findViewById<View>(R.id.ivBack).setOnClickListener(SwitchClickListener(this, 3))
        findViewById<RadioGroup>(R.id.radioGroupMode).apply {
            check(if (intent.action == "restore") R.id.radio_restore else R.id.radio_backup)
            setOnCheckedChangeListener { _, id -> setMode(id == R.id.radio_backup) }
        }
        setMode(intent.action != "restore")
        findViewById<Button>(R.id.btn_choose).setOnClickListener(ActivityClickListener(this, 3))
        findViewById<Button>(R.id.btn_positive).setOnClickListener(ActionClickListener(this, 4))
    }

    private fun setMode(backup: Boolean) {
        isBackup = backup
        selectedUri = null
        filePath = ""
        findViewById<TextView>(R.id.tvPath).text = ""
    }

    /** Backup: asks where to write the file. */
    fun launchBackupFilePicker() {
        createDocumentLauncher.launch(Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
            .setType("application/octet-stream").putExtra(Intent.EXTRA_TITLE, "backup${getCurrentCompactTimestamp()}.dev"))
    }

    /** A picked location is only remembered; null runs the backup or restore with it. */
    fun processSelectedUri(uri: Uri?) {
        if (uri != null) {
            selectedUri = uri
            return
        }
        Observable.fromCallable(BackupRestoreTask(this, selectedUri))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { done ->
                when {
                    done != true -> CustomToast.makeText(this, getString(if (isBackup) R.string.scr1_backup_failed else R.string.unable_to_restore), 3000, 3).show()
                    !isBackup -> {
                        CustomToast.makeText(this, getString(R.string.scr1_restore_completed), 3000, 1).show()
                        // The profiles were replaced: choose one again.
                        logout(this)
                    }
                }
            }
    }
}
