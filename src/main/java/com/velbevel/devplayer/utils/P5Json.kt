// Stand-in: the maker's remote-configuration service (firebase.models.User via PlayerApi.getUser)
// is not rebuilt. doWork always refuses, without any network call; the app's prefs keep their
// defaults (so "p5Check" stays unset).
package com.velbevel.devplayer.utils

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Start-up job enqueued by AppActivity until the "p5Check" pref is set: would fetch the maker's
 * remote configuration JSON and set "p5Check" once done.
 */
class P5Json(context: Context, params: WorkerParameters) : Worker(context, params) {
    /**
     * Returns failure at once and writes nothing, so this job never sets "p5Check"; WorkManager
     * records each run as failed and does not retry it.
     */
    override fun doWork(): Result = Result.failure()
}
