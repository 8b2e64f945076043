/*
 * Handles the login result for the given activity. Both outcomes first dismiss the shared
 * LoadingDialog. On success it stores the "userLogin" flag through AppPrefs.editor and replaces
 * the task with ImportActivity; if the editor is null the flag is skipped but the switch still
 * happens. On error it shows the message in an AlertToast unless the message is null or empty.
 */
package app.util

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import app.database.AppPrefs
import app.toast.AlertToast
import com.velbevel.devplayer.activities.ImportActivity

class LoginCallback(
    val activity: Activity
) : app.interfaces.LoginCallback {

    override fun onSuccess() {
        LoadingDialog.dismiss()

        // حفظ حالة تسجيل الدخول
        val editor: SharedPreferences.Editor? = AppPrefs.editor
        editor?.putBoolean("userLogin", true)
        editor?.apply()

        // الانتقال إلى ImportActivity
        val intent = Intent(activity, ImportActivity::class.java)

        // لضمان عدم العودة لشاشة تسجيل الدخول في المستقبل
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        activity.startActivity(intent)
        activity.finish()
    }

    override fun onError(message: String?) {
        LoadingDialog.dismiss()
        if (!message.isNullOrEmpty()) {
            AlertToast.show(message, 3000, 3)
        }
    }
}
