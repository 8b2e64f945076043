/*
 * Runs on every process start as the Application. It binds the three shared-preference holders to
 * their files, queues two one-time background jobs with WorkManager, and stores the device MAC
 * address. It also keeps itself in a static field so appContext can be read from code that has no
 * Context.
 */
package com.velbevel.devplayer.activities

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.velbevel.devplayer.utils.P4
import com.velbevel.devplayer.utils.P5Json
import app.database.AppPrefs
import app.database.SessionPrefs
import app.db.Preferences
import app.util.getDeviceMacAddress

class AppActivity : Application(), Configuration.Provider {

    /** WorkManager starts on first use (no startup provider needed in the manifest). */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        mApp = this

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        if ("com.player.classicoplu".endsWith("classicoplu")) {
            AppPrefs.prefs = getSharedPreferences("xtreamplayerPreference_helper", 0)
            AppPrefs.editor = AppPrefs.prefs?.edit()

            SessionPrefs.prefs = getSharedPreferences("xtreamplayerPreference", 0)
            SessionPrefs.editor = SessionPrefs.prefs?.edit()

            Preferences.prefs = getSharedPreferences("MyPref", 0)
            Preferences.prefsEditor = Preferences.prefs?.edit()
        }

        // Queued on every process start.
        OneTimeWorkRequest.Builder(P4::class.java)
            .build()
            .let { WorkManager.getInstance(this).enqueue(it) }

        // The P5Json job is queued only while the p5Check flag is not true. This read needs
        // AppPrefs.prefs, which is why the preferences are bound first.
        if (AppPrefs.prefs?.getBoolean("p5Check", false) != true)
            OneTimeWorkRequest.Builder(P5Json::class.java)
                .build()
                .let { WorkManager.getInstance(this).enqueue(it) }

        // The stored value is overwritten on each start. apply writes it to disk asynchronously.
        getDeviceMacAddress(this).let { mac ->
            AppPrefs.editor?.putString("mac", mac)
            AppPrefs.editor?.apply()
        }
    }

    companion object {
        private var mApp: AppActivity? = null

        @JvmStatic
        val appContext: Context
            get() = mApp!!.applicationContext
    }
}
