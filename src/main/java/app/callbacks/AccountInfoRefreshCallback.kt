/*
 * Reacts to the outcome of a login call made from the account screen: either way the progress bar
 * is hidden, and only on success a Refreshed toast appears and the account details are redrawn.
 */
package app.callbacks

import android.view.View
import android.widget.ProgressBar
import app.interfaces.LoginCallback
import app.util.CustomToast
import com.velbevel.devplayer.activities.AccountInfoActivity
import com.player.classicoplu.R

class AccountInfoRefreshCallback(private val activity: AccountInfoActivity) : LoginCallback {

    override fun onSuccess() {
        val progressBar = activity.findViewById<ProgressBar>(R.id.progressBar)
        // The safe call does nothing if the layout has no view with this id.
        progressBar?.visibility = View.GONE

        activity.apply {
            CustomToast.makeText(
                this,
                getString(com.player.classicoplu.R.string.Refreshed),
                2000,
                1
            ).show()
        }

        activity.populateAccountInfo()
    }

    override fun onError(message: String?) {
        val progressBar = activity.findViewById<ProgressBar>(R.id.progressBar)
        progressBar?.visibility = View.GONE
    }
}
