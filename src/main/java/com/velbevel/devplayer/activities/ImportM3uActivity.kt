/*
 * Starts a playlist import. The content tables are emptied, the download callable runs on the io
 * scheduler, and its result goes to ImportM3uObserver on the main thread. The activity also
 * implements AboutTypeCallbackApi: each type it is told about is run on the main thread as a
 * MultiTaskRunnable.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import app.callbacks.BackgroundTaskCallable
import app.callbacks.BaseActivity
import app.database.StreamDbHelper
import app.callbacks.ImportM3uObserver
import app.callbacks.MultiTaskRunnable
import app.util.applyAppTheme
import com.player.classicoplu.R
import app.callbacks.AboutTypeCallbackApi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Downloads the playlist at SessionPrefs "url" (BackgroundTaskCallable 0); ImportM3uObserver parses
 * it and ImportM3uResultObserver stores it and opens the dashboard. Parse progress shows in tvLoading.
 */
class ImportM3uActivity : BaseActivity(), AboutTypeCallbackApi {
    companion object {
        const val defaultCode = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_import)
        // Every import starts from empty content tables, so a playlist imported again is not doubled.
        StreamDbHelper(this).resetTables()
        // A null result is replaced with "", because fromCallable treats a null return as an
        // error.
        Observable.fromCallable { BackgroundTaskCallable(this, 0).call() ?: "" }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ImportM3uObserver(this))
    }

    /**
     * A plain pass-through to findViewById; nothing is cached.
     */
    fun findCachedViewById(id: Int): View? = findViewById(id)

    override fun onTypeSelected(type: String) {
        // runOnUiThread runs the runnable at once when already on the main thread and posts it
        // otherwise.
        runOnUiThread(MultiTaskRunnable(this, type, 0))
    }
}
