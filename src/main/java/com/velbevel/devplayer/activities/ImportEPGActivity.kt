/*
 * Runs the guide import on a plain background thread through ImportViewModel. Two LiveData
 * observers, registered before the thread starts, react on the main thread: one to the loading
 * state and one to the end of the guide import.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.callbacks.BaseActivity
import app.callbacks.DispatchCallback
import app.callbacks.MultiDispatchCallback
import app.database.EpgDatabase
import app.database2.ContentQueries
import app.util.applyAppTheme
import app.velbetor.ImportViewModel
import app.velbetor.deleteEPGData
import app.velbetor.handleEPG
import app.viewmodel.ViewModelFactory
import com.player.classicoplu.R

/**
 * Replaces the stored XMLTV guide (StreamLauncher.getEpgUrl) off the main thread; loadingStatus
 * shows "saving" (MultiDispatchCallback 1), epgStatus opens the dashboard (DispatchCallback 1).
 */
class ImportEPGActivity : BaseActivity() {
    companion object {
        const val defaultCode = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_import_epg)
        // The factory gives the view model its ContentQueries, and ViewModelProvider keeps the
        // same instance across recreation of this activity.
        val viewModel = ViewModelProvider(this, ViewModelFactory(ContentQueries()))[ImportViewModel::class.java]
        viewModel.loadingStatus.observe(this, MultiDispatchCallback(this, 1))
        viewModel.epgStatus.observe(this, DispatchCallback(this, 1))
        // Old guide data is deleted first and the new guide is handled after it, in that order on
        // the same thread.
        Thread {
            viewModel.deleteEPGData()
            viewModel.handleEPG(EpgDatabase.getInstance())
        }.start()
    }
}
