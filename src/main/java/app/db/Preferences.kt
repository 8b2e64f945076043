/*
 * Holds a process-wide, nullable SharedPreferences and editor pair that stays null until something
 * assigns it.
 */
package app.db

import android.content.SharedPreferences

object Preferences {
    @JvmField
    var prefs: SharedPreferences? = null
    @JvmField
    var prefsEditor: SharedPreferences.Editor? = null

    @JvmStatic
    fun getPrefs(): SharedPreferences? = prefs

    @JvmStatic
    fun getPrefsEditor(): SharedPreferences.Editor? = prefsEditor
}
