/*
 * Handles the authentication response of a server login and reports the outcome to LoginCallback.
 * On success it stores the session; on failure it sends an error message. A successful body needs
 * both user info and server info, auth equal to 1 and a status of "Active" in any letter case.
 * Only then are the login flag, server URL and user info stored. A 301 or 302 is followed: the
 * Location header is cut at "/player_api.php", that base is saved as the url, and the same
 * credentials are retried through a new instance of this callback. Redirects can therefore chain.
 */
package app.util

import android.content.Context
import app.database.AppPrefs
import app.database.SessionPrefs
import com.velbevel.devplayer.models.UserAuthModelClass
import com.player.classicoplu.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.interfaces.LoginCallback
import java.util.regex.Pattern

class ServerLoginCallback(
    val serverUrl: String,
    val callback: LoginCallback,
    val context: Context,
    val username: String,
    val password: String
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
                    callback.onError(context.getString(R.string.validation_un_pw_error))
                    return
                }
                // A wrong username or password and an expired or inactive account give different
                // messages; only an active account with auth 1 is saved.
                if (userInfo.auth != 1) {
                    callback.onError(context.getString(R.string.validation_un_pw_error))
                    return
                } else if (userInfo.status.equals("Active", ignoreCase = true)) {
                    AppPrefs.editor?.putBoolean("userLogin", true)?.apply()
                    SessionPrefs.saveServerUrl(serverInfo, serverUrl)
                    SessionPrefs.saveUserInfo(userInfo)
                    callback.onSuccess()
                    return
                } else {
                    callback.onError(context.getString(R.string.account_expire))
                    return
                }
            }
        }
        // Reached for a non-2xx status and also for a 2xx response with a null body; raw() gives
        // the underlying HTTP response whose code is checked.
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
            // Element 0 is everything before the first "/player_api.php". A location of the form
            // base plus "/player_api.php?…" yields just base, and a location without that path is
            // kept whole.
            val arrLocation = location.split(Pattern.compile("/player_api.php")).toTypedArray()
            SessionPrefs.editor?.putString("url", arrLocation[0])?.apply()
            try {
                ApiClient.apiFactory.getPlayerApi(arrLocation[0])
                    ?.authenticate(username, password)
                    ?.enqueue(ServerLoginCallback(arrLocation[0], callback, context, username, password))
                // The retry reports to the same LoginCallback, so the caller gets a single outcome
                // from the last request in the chain.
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
