/*
 * Lists the recordings. onCreate wires the back button and a vertical list, then calls loadData.
 * loadData shows the progress view and runs RecordingScanTask on a plain background thread. It
 * sorts recordingList by file modification time, then switches to the UI thread to build a
 * FileAdapter with a RecordingFileListener. The progress view is then hidden, and the empty-state
 * layout shows only when the list ends up empty.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ActivityClickListener
import app.callbacks.BaseActivity
import app.callbacks.RecordingFileListener
import app.callbacks.RecordingScanTask
import app.media.adapter.FileAdapter
import app.util.applyAppTheme
import com.player.classicoplu.R
import com.velbevel.ndplayer.models.FileModel

/**
 * The .ts recordings in the recording folder, newest first; a tap plays one, a long press offers
 * delete, share and info.
 */
class RecordingActivity : BaseActivity() {

    /**
     * Read only after the scan task returns; null is treated as an empty list.
     */
    @JvmField
    var recordingList: ArrayList<FileModel>? = null

    var adapter: FileAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_recording)
        findViewById<View>(R.id.ivBack)?.setOnClickListener(ActivityClickListener(this, 13))
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this)
        loadData()
    }

    /** Scans the recording folder off the main thread, then lists what it found. */
    fun loadData() {
        findViewById<View>(R.id.include_progress_bar)?.visibility = View.VISIBLE
        Thread {
            RecordingScanTask(this).call()
            // Newest first; an entry whose file is null counts as time 0 and sinks to the end.
            recordingList?.sortByDescending { it.file?.lastModified() ?: 0L }
            runOnUiThread {
                val list = recordingList ?: ArrayList()
                // A new adapter replaces the previous one on every loadData call.
                adapter = FileAdapter(this, list, "type_video", RecordingFileListener(this))
                findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
                findViewById<View>(R.id.include_progress_bar)?.visibility = View.GONE
                findViewById<View>(R.id.includeNoDataLayout)?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        }.start()
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }
}
