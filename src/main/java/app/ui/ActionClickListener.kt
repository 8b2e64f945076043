/*
 * Routes clicks from several adapters and dialogs through one View.OnClickListener. The integer
 * type picks a branch, and that branch casts target and payload to the types it expects, then
 * hands the payload to an adapter listener, a callback or an activity. Callers must pair each type
 * with matching objects, because a mismatched cast throws ClassCastException only when the view is
 * clicked, not when the listener is built. Types 5 and 6 and the default branch also dismiss the
 * Dialog passed as payload.
 */
package app.ui

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.View
import app.callback.DialogCallback
import app.database.AppPrefs
import app.listener.ResumeListener
import app.models.ClearRequest
import app.util.CustomToast
import app.util.StreamLauncher
import app.util.isAppIdentityValid
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.MultiUserDBModel
import app.media.adapter.FolderAdapter
import com.velbevel.ndplayer.activities.DetailActivity
import com.velbevel.ndplayer.models.FolderModel

// Shared click handler; the type selects which adapter or dialog action runs.
class ActionClickListener(private val target: Any?, private val payload: Any, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any type outside 0 to 7 falls to the last branch. There a null target skips the resume
        // callback, but the dialog is still dismissed.
        when (type) {
            0 -> {
                val itemDeleteClick = payload as ClearRequest
                (target as DeleteAdapter).listener.onDeleteClick(itemDeleteClick)
            }
            1 -> {
                val item = payload as MultiUserDBModel
                (target as UserListAdapter).listener.onUserSelected(item)
            }
            2 -> {
                val episodeModel = payload as EpisodeSeasonModel
                val episodeAdapter = target as EpisodeAdapter
                // Playback starts only when isAppIdentityValid() passes and the "isActive"
                // preference is true. A null prefs object or a missing key both count as active.
                if (isAppIdentityValid() && (AppPrefs.prefs == null || AppPrefs.prefs!!.getBoolean("isActive", true)) && isAppIdentityValid() && (AppPrefs.prefs == null || AppPrefs.prefs!!.getBoolean("isActive", true))) {
                    StreamLauncher.playSeries(episodeAdapter.context, episodeModel, episodeAdapter.episodes, null)
                }
            }
            3 -> {
                val categoryAdapter = target as CategoryFilterAdapter
                val categoryModel = payload as CategoryModel
                categoryAdapter.listener.onCategoryClicked(categoryModel)
            }
            // A null type on the request is sent as an empty string, so onTypeSelected never
            // receives null.
            4 -> {
                val itemDeleteClick = payload as ClearRequest
                (target as ProfileAdapter).listener.onTypeSelected(itemDeleteClick.type ?: "")
            }
            // The callback runs before the dialog is dismissed.
            5 -> {
                (target as DialogCallback).onAction(3)
                (payload as Dialog).dismiss()
            }
            6 -> {
                val activity = target as Activity
                val customDialog = payload as Dialog
                // Clipboard or toast failures are only printed, and the dialog below is dismissed
                // either way.
                try {
                    (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("text", "contact@mail.example"))
                    CustomToast.makeText(AppActivity.appContext, "Email Copied", 2000, 1).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                customDialog.dismiss()
            }
            7 -> {
                val folderAdapter = target as FolderAdapter
                val folderModel = payload as FolderModel
                // Opens the detail screen only if at least 1000 ms have passed since the last
                // recorded click on this adapter.
                if (SystemClock.elapsedRealtime() - folderAdapter.lastClickTime >= 1000) {
                    val intent = Intent(folderAdapter.context, DetailActivity::class.java)
                    intent.putExtra("type", folderModel.type)
                    intent.putExtra("folder_path", folderModel.name)
                    intent.putExtra("folder_name", folderModel.path)
                    folderAdapter.context.startActivity(intent)
                }
                // This mark is updated on every click, including suppressed ones, so a burst of
                // taps keeps extending the window. For example, a click at 5000 ms opens the
                // screen. A click at 5600 is dropped and moves the mark to 5600. A click at 6400
                // is also dropped, because only 800 ms have passed since the mark.
                folderAdapter.lastClickTime = SystemClock.elapsedRealtime()
            }
            else -> {
                (target as ResumeListener?)?.onResumeAction(1)
                (payload as Dialog).dismiss()
            }
        }
    }
}
