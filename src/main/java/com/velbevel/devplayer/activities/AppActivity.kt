package com.velbevel.devplayer.activities

import android.app.Application
import android.content.Context
import androidx.appcompat.widget.i1_2
import com.velbevel.devplayer.utils.P4
import com.velbevel.devplayer.utils.P5Json
import app.database.AppPrefs
import database.SessionPrefs
import ob.i_2
import app.db.Preferences
import t1.k_2
import util.DeviceUtils

class AppActivity : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first, so appContext works for anything called later in startup.
        mApp = this

        i1_2.a = true

        // The preferences are only assigned when this check passes. Otherwise they stay null, and
        // the ?. calls elsewhere do nothing.
        if (i_2.e("com.player.classicoplu", "classicoplu", false, 2)) {
            AppPrefs.prefs = getSharedPreferences("xtreamplayerPreference_helper", 0)
            AppPrefs.editor = AppPrefs.prefs?.edit()

            SessionPrefs.prefs = getSharedPreferences("xtreamplayerPreference", 0)
            SessionPrefs.editor = SessionPrefs.prefs?.edit()

            Preferences.prefs = getSharedPreferences("MyPref", 0)
            Preferences.prefsEditor = Preferences.prefs?.edit()
        }

        s1.l_2.a_2(P4::class.java)
            .a()
            .let { k_2.c(this).b(it) }

        // The != true comparison treats null prefs the same as a false flag, so this step still
        // runs.
        if (AppPrefs.prefs?.getBoolean("p5Check", false) != true)
            s1.l_2.a_2(P5Json::class.java)
                .a()
                .let { k_2.c(this).b(it) }

        DeviceUtils.getMacAddress(this).let { mac ->
            AppPrefs.editor?.putString("mac", mac)
            // apply writes asynchronously and does not block startup.
            AppPrefs.editor?.apply()
        }
    }

    companion object {
        private var mApp: AppActivity? = null

        val appContext: Context
            get() = mApp!!.applicationContext
    }
}
