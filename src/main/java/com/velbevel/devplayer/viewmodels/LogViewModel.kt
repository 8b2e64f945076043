/*
 * Tries the panel login on each host in entries in turn. login writes the host, with a trailing
 * slash, into model.p3 and sends model.p1/p2 there. On success loading ends and skipSave is posted
 * to smartData. Any failure, null call or thrown exception bumps currentIndex and calls login
 * again, until the list runs out and the error toast is posted. currentIndex is never reset here,
 * so a fresh round needs it set back to 0.
 */
package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.interfaces.LoginCallback
import app.util.ApiClient
import app.util.XtreamLoginCallback
import com.player.classicoplu.R
import com.velbevel.devplayer.models.MultiUserDBModel

/**
 * State of the activation-code login: the code (userName) and MAC (password) sent to the
 * activation server, then the panel credentials it returned (model.p1/p2) tried on each host in
 * entries, starting at currentIndex.
 */
class LogViewModel : ViewModel() {
    /** 1: the code field is empty. */
    val messageResId = MutableLiveData<Int>()
    /** A string resource to toast. */
    val toastResId = MutableLiveData<Int>()
    val loading = MutableLiveData<Boolean>()
    /** Set after a successful login: true opens the profile list, false the content import. */
    val smartData = MutableLiveData<Boolean>()
    var userName: String = ""
    var password: String = ""
    var currentIndex: Int = 0
    var entries: ArrayList<String> = ArrayList()
    var model: MultiUserDBModel = MultiUserDBModel()

    /** Logs in on the host at currentIndex (player_api.php); a failure moves on to the next host. */
    fun login(skipSave: Boolean) {
        // An empty entries list ends here as well: loading stops and the error toast shows without
        // any request being made.
        if (currentIndex >= entries.size) {
            loading.value = false
            toastResId.value = R.string.validation_un_pw_error
            return
        }
        val host = entries[currentIndex].trim()
        // For example, a host "abc" becomes "abc/", while a value that already ends in a slash is
        // kept as it is.
        model.p3 = if (host.endsWith("/")) host else "$host/"
        model.type = "xtream code api"
        // Filled only when empty, so a name set earlier survives every retry.
        if (model.name.isEmpty()) model.name = model.p1
        val callback = object : LoginCallback {
            override fun onSuccess() {
                loading.value = false
                smartData.value = skipSave
            }

            override fun onError(message: String?) {
                currentIndex++
                login(skipSave)
            }
        }
        try {
            val call = ApiClient.instance.getPlayerApi(model.p3).authenticate(model.p1, model.p2)
            if (call == null) callback.onError(null)
            else call.enqueue(XtreamLoginCallback(skipSave, model, callback))
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onError(e.message)
        }
    }
}
