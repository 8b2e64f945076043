/*
 * Handles the result of an activation request for a LogViewModel. Status "001" copies the returned
 * credentials, replaces the host entries with the comma-separated host list when one is given,
 * resets the host index to 0 and starts login; any other status stops loading and shows the
 * returned message.
 */
package app.velbetor

import app.callback.ActivationCallback
import app.util.MessageToast
import com.velbevel.devplayer.models.ActivationCodeModel
import com.velbevel.devplayer.viewmodels.LogViewModel

class LoginCallback(private val viewModel: LogViewModel) : ActivationCallback {
    override fun onSuccess(model: ActivationCodeModel?) {
        model?.authentication?.let { authData ->
            if (authData.status == "001") {
                viewModel.model.p1 = authData.username ?: ""
                viewModel.model.p2 = authData.password ?: ""
                val hostString = authData.host
                if (!hostString.isNullOrBlank()) {
                    val hostArray = hostString.split(",").toTypedArray()
                    viewModel.entries = ArrayList(listOf(*hostArray))
                }
                viewModel.currentIndex = 0
                viewModel.login(false)
            } else {
                viewModel.loading.value = false
                MessageToast.show(authData.msg, 3000, 3)
            }
        }
    }

    override fun onError(error: String) {
        viewModel.loading.value = false
        // An empty error stops loading without showing a toast.
        if (error.isNotEmpty()) {
            MessageToast.show(error, 3000, 3)
        }
    }
}
