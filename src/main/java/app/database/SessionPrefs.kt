/*
 * Keeps session data in a SharedPreferences file through a shared prefs reader and editor that
 * callers must assign first. While either is null, reads return "" and writes do nothing. Each
 * write is a put followed by an asynchronous apply. saveUserInfo stores account fields and
 * credentials, saveServerUrl assembles a base URL and hands it to saveUrl, and clearAll erases
 * every key.
 */
package app.database

import android.content.SharedPreferences

import com.velbevel.devplayer.models.ServerInfo
import com.velbevel.devplayer.models.UserInfo

object SessionPrefs {
    @JvmField
    var prefs: SharedPreferences? = null
    @JvmField
    var editor: SharedPreferences.Editor? = null

    fun getPrefs(): SharedPreferences? = prefs

    var username: String
        get() = prefs?.getString("username", "") ?: ""
        set(username) {
            editor?.putString("username", username)
            editor?.apply()
        }

    var password: String
        get() = prefs?.getString("password", "") ?: ""
        set(password) {
            editor?.putString("password", password)
            editor?.apply()
        }

    fun saveUserInfo(userInfo: UserInfo) {
        editor?.putString("MaxConnection", userInfo.maxConnections)
        editor?.apply()
        editor?.putString("status", userInfo.status)
        editor?.apply()
        editor?.putString("activeconnection", userInfo.activeCons)
        editor?.apply()
        editor?.putString("expdate", userInfo.expDate)
        editor?.apply()
        editor?.putString("createdAt", userInfo.createdAt)
        editor?.apply()
        username = userInfo.username ?: ""
        // Stores the account's password, or "" when none is returned.
        password = userInfo.password ?: ""
        // Only "0", in any letter case, stores "No"; any other value stores "yes".
        if (userInfo.isTrial.equals("0", true))
            editor?.putString("istrail", "No")
        else editor?.putString("istrail", "yes")
        editor?.apply()
    }

    fun saveName(name: String) {
        editor?.putString("name", name)
        editor?.apply()
    }

    fun clearAll() {
        editor?.clear()
        editor?.apply()
    }

    fun saveServerUrl(serverInfo: ServerInfo, url: String?) {
        val scheme = serverInfo.serverProtocol.takeIf { !it.isNullOrEmpty() } ?: "http"
        // The scheme is prefixed only to serverInfo.url; the url argument is used as given, and
        // the result is "" when both are missing.
        var updated = serverInfo.url?.takeIf { it.isNotEmpty() }?.let { "$scheme://$it" } ?: url ?: ""
        val port = when (scheme) {
            "https" -> serverInfo.httpsPort
            "rmtp" -> serverInfo.rtmpPort
            else -> serverInfo.port
        }

        if (!port.isNullOrEmpty()) {
            updated += ":$port"
        }

        saveUrl("$updated/")
    }


    fun saveUrl(url: String) {
        editor?.putString("url", url)
        editor?.apply()
    }
}
