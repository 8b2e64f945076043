// Stand-in: the maker's remote-configuration service (firebase.models.User via PlayerApi.getUser)
// is not rebuilt. doWork always refuses, without any network call; the app's prefs keep their
// defaults.
package com.velbevel.devplayer.utils

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Start-up job enqueued by AppActivity on every start: would fetch the maker's remote
 * configuration (firebase.models.Fields) into the prefs.
 */
class P4(context: Context, params: WorkerParameters) : Worker(context, params) {
    /**
     * Returns failure at once and does no work, so WorkManager marks every run failed without a
     * retry, and no pref is changed.
     */
    override fun doWork(): Result = Result.failure()
}
