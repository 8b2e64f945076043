/*
 * Both getters read AppPrefs again on every access, so they follow its current value and may
 * return null.
 */
package data

import android.content.SharedPreferences
import app.database.AppPrefs

/** The app preferences (AppPrefs) under the names StreamPlayerActivity uses. */
object AppPreferences {
    val preferences: SharedPreferences? get() = AppPrefs.prefs
    val editor: SharedPreferences.Editor? get() = AppPrefs.editor
}
