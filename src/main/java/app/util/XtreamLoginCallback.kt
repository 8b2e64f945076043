/*
 * Handles the Xtream Codes authentication response for a stored multi-user account. It validates
 * the account and, unless skipSave is set, switches the app's session to it. The checks match the
 * server login: user info and server info present, auth equal to 1, and status "Active". When
 * saving, a username that differs from the stored one first clears old data, tables and session
 * prefs. The user row is then found or inserted and its id stored. After that the session details
 * are written, resetAllData runs and the login type is recorded. A redirect rewrites user.p3 to
 * the new base and retries with user.p1 and user.p2.
 */
package app.util

import app.database.AppPrefs
import app.database.MultiUserDatabase
import app.database.SessionPrefs
import app.database.StreamDbHelper
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.models.UserAuthModelClass
import com.player.classicoplu.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.interfaces.LoginCallback
import java.util.regex.Pattern

class XtreamLoginCallback(
    val skipSave: Boolean,
    val user: MultiUserDBModel,
    val callback: LoginCallback
) : Callback<UserAuthModelClass> {

    override fun onResponse(
        call: Call<UserAuthModelClass>,
        response: Response<UserAuthModelClass>
    ) {
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                val userInfo = body.userInfo
                val serverInfo = body.serverInfo
                if (serverInfo == null || userInfo == null) {
                    callback.onError(getAppString(R.string.validation_un_pw_error))
                    return
                }
                if (userInfo.auth != 1) {
                    callback.onError(getAppString(R.string.validation_un_pw_error))
                    return
                }
                if (!userInfo.status.equals("Active", ignoreCase = true)) {
                    callback.onError(getAppString(R.string.account_expire))
                    return
                }
                // With skipSave true nothing about the account is stored; only the EPG URL reset
                // and onSuccess below run.
                if (!skipSave) {
                    AppPrefs.editor?.putBoolean("userLogin", true)?.apply()
                    // A different account than the stored one: wipe the previous user's data
                    if (!userInfo.username.equals(SessionPrefs.username, ignoreCase = true)) {
                        // The wipe runs before the new session values below are written, so they
                        // are not lost with the old user's data.
                        clearAllData()
                        StreamDbHelper.getInstance().resetTables()
                        SessionPrefs.clearAll()
                    }
                    // The id is looked up again after insertUser; if the row still cannot be
                    // found, the stored userId keeps its earlier value.
                    if (MultiUserDatabase.getInstance().userExists(user)) {
                        val uid = MultiUserDatabase.getInstance().getUserId(user)
                        AppPrefs.editor?.putString("userId", uid)?.apply()
                    } else {
                        MultiUserDatabase.getInstance().insertUser(user)
                        if (MultiUserDatabase.getInstance().userExists(user)) {
                            val uid = MultiUserDatabase.getInstance().getUserId(user)
                            AppPrefs.editor?.putString("userId", uid)?.apply()
                        }
                    }
                    SessionPrefs.saveUserInfo(userInfo)
                    SessionPrefs.saveServerUrl(serverInfo, user.p3)
                    // A null username or password from the server is stored as an empty string.
                    SessionPrefs.username = userInfo.username ?: ""
                    SessionPrefs.password = userInfo.password ?: ""
                    SessionPrefs.saveName(user.name)
                    resetAllData()
                    AppPrefs.editor?.putString("login_type", "xtream code api")?.apply()
                }
                // Runs on every successful validation, with or without skipSave, and sets the
                // stored EPG URL to an empty string.
                AppPrefs.editor?.putString("epg_url", "")?.apply()
                callback.onSuccess()
                return
            }
        }
        // Reached for a non-2xx status and for a 2xx response with a null body.
        val errResponse = response.raw()
        if (errResponse.code() == 404) {
            callback.onError("Invalid Server URL")
            return
        }
        if (errResponse.code() != 301 && errResponse.code() != 302) {
            callback.onError("Something went wrong, Please try again")
            return
        }
        // Follow the redirect: keep the part of the new location before the API path
        val location = errResponse.header("Location", null)
        if (location != null) {
            val arrLocation = location.split(Pattern.compile("/player_api.php")).toTypedArray()
            SessionPrefs.editor?.putString("url", arrLocation[0])?.apply()
            // Changing user.p3 makes the retry, and any later saveServerUrl on success, use the
            // redirected base instead of the old one.
            user.p3 = arrLocation[0]
            try {
                ApiClient.apiFactory.getPlayerApi(user.p3)
                    ?.authenticate(user.p1, user.p2)
                    ?.enqueue(XtreamLoginCallback(skipSave, user, callback))
                return
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onError("Something went wrong, Please try again")
                return
            }
        }
        // Reached only on a 301 or 302 whose response has no Location header.
        callback.onError("ERROR Code 301 || 302: Network error occured! Please try again")
    }

    override fun onFailure(call: Call<UserAuthModelClass>, t: Throwable) {
        t.printStackTrace()
        try {
            // An unknown host is spotted from the throwable's string form, which starts with the
            // exception class name.
            if (t.toString().isNotEmpty() && t.toString().contains("java.net.UnknownHostException")) {
                callback.onError("Invalid Server URL")
            } else {
                callback.onError("Something went wrong, Please try again")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError("Something went wrong, Please try again")
        }
    }
}
