/*
 * Shows the saved profiles from MultiUserDatabase as a list or two-column grid, or an empty-state
 * panel with an add-user button when there are none. Picking a profile either writes session and
 * sort preferences and passes its playlist to M3uImporter, or authenticates through ApiClient,
 * with XtreamLoginCallback reporting the result. Editing opens EditProfileActivity through
 * editLauncher. Deleting asks for confirmation, removes the profile's rows from several tables,
 * then reloads. loadUsers is the only place that refreshes users and adapter, so any change to
 * stored profiles must be followed by it for the screen to match.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.content.res.Configuration
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.ActionClickListener
import app.callbacks.ActivityClickListener
import app.callbacks.BaseActivity
import app.callbacks.ResultCallbacks
import app.callbacks.SwitchClickListener
import app.database.AppPrefs
import app.database.MultiUserDatabase
import app.database.RecentWatchDatabase
import app.database.SessionPrefs
import app.database.StreamDbHelper
import app.callback.ConfirmCallback
import app.callbacks.UserActionListener
import app.ui.UserListAdapter
import app.util.ApiClient
import app.util.CustomToast
import app.util.applyAppTheme
import app.util.DialogHelper
import app.util.LoadingDialog
import app.util.LoginCallback
import app.util.M3uImporter
import app.util.XtreamLoginCallback
import app.util.checkNetworkConnected
import app.util.getThemeBackgroundColor
import app.util.isLandscape
import app.util.isTablet
import app.util.setFullScreen
import com.velbevel.devplayer.models.MultiUserDBModel
import com.player.classicoplu.R

/**
 * The UserActionListener overrides below are the entry points for profile actions, and loadUsers
 * passes this activity to UserListAdapter as both of its first two arguments.
 */
class MultiUserActivity : BaseActivity(), UserActionListener {
    companion object {
        const val DEFAULT_REQUEST_CODE = 0
        const val DEFAULT_VALUE = 0
    }

    /**
     * Reassigned to a fresh list read from the database on every loadUsers call, and the new
     * adapter is given that same list when it is non-empty.
     */
    var users = ArrayList<MultiUserDBModel>()
    /**
     * Null until the first non-empty load, and a new adapter is built on each non-empty load.
     */
    var adapter: UserListAdapter? = null
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED. Results are handed to ResultCallbacks with the argument
     * 0.
     */
    val editLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { ResultCallbacks(this, 0).onActivityResult(it) }

    /** Restore from a backup (BackUpActivity); the list reloads when it comes back with RESULT_OK. */
    @JvmField
    val backupLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { ResultCallbacks(this, 0).onActivityResult(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_multi_user)

        findViewById<LinearLayout?>(R.id.ll_add)?.visibility = View.VISIBLE
        // The back arrow is hidden and made unfocusable, so D-pad or keyboard focus skips it.
        findViewById<ImageView?>(R.id.ivBack)?.visibility = View.INVISIBLE
        findViewById<ImageView?>(R.id.ivBack)?.isFocusable = false
        findViewById<TextView?>(R.id.tv_title)?.text = getString(R.string.profile)
        findViewById<TextView?>(R.id.tvAdd)?.text = getString(R.string.add_user)


        // Tablets and any device in landscape get two columns, while a phone in portrait gets a
        // single vertical list. Phones recreate on configuration change, so rotating one re-runs
        // this choice.
        findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager = if (isTablet(this) || isLandscape(this)) {
            GridLayoutManager(this, 2)
        } else {
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        }

        findViewById<LinearLayout?>(R.id.ll_add_user)?.setOnClickListener(SwitchClickListener(this, 8))
        findViewById<LinearLayout?>(R.id.ll_add)?.setOnClickListener(ActivityClickListener(this, 9))

        // The restore row gets a listener but is then set to GONE, so it takes no space and cannot
        // be clicked.
        findViewById<LinearLayout?>(R.id.ll_restore_backup)?.setOnClickListener(ActionClickListener(this, 9))
        findViewById<LinearLayout?>(R.id.ll_restore_backup)?.visibility = View.GONE


        // Runs last, so the views and layout manager exist before an adapter is attached.
        loadUsers()
    }

    fun loadUsers() {
        users = MultiUserDatabase(this).getAllUsers()
        // On an empty result the empty panel is shown and the previous adapter, if any, is left in
        // place behind the hidden RecyclerView.
        if (!users.isEmpty()) {
            setListVisible(true)
            adapter = UserListAdapter(this, this, users)
            findViewById<RecyclerView?>(R.id.recyclerView)?.adapter = adapter
        } else {
            setListVisible(false)
        }
    }


    private fun setListVisible(visible: Boolean) {
        if (visible) {
            findViewById<LinearLayout?>(R.id.ll_empty)?.visibility = View.GONE
            findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout?>(R.id.ll_empty)?.visibility = View.VISIBLE
            // Focus moves to the add-user button because it is the only action left.
            // requestFocusFromTouch is also called because requestFocus is ignored in touch mode
            // for views that are not focusable in touch mode.
            findViewById<LinearLayout?>(R.id.ll_add_user)?.requestFocus()
            findViewById<LinearLayout?>(R.id.ll_add_user)?.requestFocusFromTouch()
            findViewById<LinearLayout?>(R.id.ll_add_user)?.nextFocusUpId = R.id.iv_add
            findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.GONE

        }

    }

    override fun onUserSelected(model: MultiUserDBModel) {
        // This is an exact, case-sensitive string match, and any other type, including null, goes
        // through login.
        if (model.type == "xtream code m3u") {
            val p3 = model.p3
            // When p3 is empty, nothing is stored or imported and no message is shown.
            if (p3.isNotEmpty()) {
                /* clear any previous session info*/
                SessionPrefs.editor?.clear()?.apply()

                // A blank p1 or p2 falls back to the literal "playlist". For example, p1 "" stores
                // username "playlist".
                SessionPrefs.editor?.putString("username", if (model.p1.isNotEmpty()) model.p1 else "playlist")?.apply()
                SessionPrefs.editor?.putString("password", if (model.p2.isNotEmpty()) model.p2 else "playlist")?.apply()
                SessionPrefs.editor?.putString("url", p3)?.apply()
                SessionPrefs.editor?.putString("name", model.name)?.apply()

                // Sort keys are reset to "0", epg_url is emptied and a null userid is stored as
                // "", so the chosen profile starts from these defaults.
                AppPrefs.editor?.putString("LiveSort", "0")?.apply()
                AppPrefs.editor?.putString("VODSort", "0")?.apply()
                AppPrefs.editor?.putString("SeriesSort", "0")?.apply()
                AppPrefs.editor?.putString("userId", model.userid ?: "")?.apply()
                AppPrefs.editor?.putString("epg_url", "")?.apply()
                AppPrefs.editor?.putString("login_type", "xtream code m3u")?.apply()

                // Runs only after every preference above has been written.
                M3uImporter.importPlaylist(this, p3, model.name, false, true)
            }
        } else {
            login(model = model)
        }
    }

    private fun login(model: MultiUserDBModel) {
        try {
            // When checkNetworkConnected reports no network, the method returns without showing
            // anything.
            if (checkNetworkConnected()) {
                // The loading dialog is shown before the request is queued. The inner catch
                // reports a failure through loginCallback.onError rather than dismissing the
                // dialog here.
                LoadingDialog.showDialog(this@MultiUserActivity)
                val loginCallback = LoginCallback(activity = this@MultiUserActivity)
                try {
                    val getService = ApiClient.instance.getPlayerApi(model.p3)
                    // If getPlayerApi or authenticate returns null, the ?. chain skips enqueue.
                    val call = getService?.authenticate(model.p1, model.p2)
                    call?.enqueue(XtreamLoginCallback(false, model, loginCallback))
                } catch (e: Exception) {
                    e.printStackTrace()
                    loginCallback.onError("Something went wrong, Please try again")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LoadingDialog.dismissDialog()
            CustomToast.makeText(
                context = AppActivity.appContext,
                message = "Something went wrong, Please try again Please check Url",
                duration = 3000,
                type = 3
            ).show()
        }

    }

    override fun onBackPressed() {
        // super is not called, so back never finishes the activity directly and always shows the
        // exit dialog.
        DialogHelper.showExitDialog(this@MultiUserActivity)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Phones are rebuilt so that onCreate picks list or grid again for the new orientation.
        // Tablets keep the activity, since they use the grid in either orientation.
        if (!isTablet(this)) {
            recreate()
        }
        setFullScreen(newConfig.orientation, this)
    }

    override fun onResume() {
        super.onResume()
        // The navigation bar colour is set only on non-tablets, and any exception is printed
        // rather than thrown.
        if (!isTablet(this)) {
            try {
                window?.navigationBarColor = getThemeBackgroundColor(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onEditUser(model: MultiUserDBModel) {
        val intent = Intent(this, EditProfileActivity::class.java)
        intent.putExtra("model", model)
        // The edit result goes to ResultCallbacks through editLauncher, not to this method.
        editLauncher.launch(intent)
    }

    override fun onDeleteUser(profileId: String?) {
        // Nothing is removed until the user confirms, and onCancel does nothing.
        DialogHelper.showConfirmationDialog(this,
            resources.getString(R.string.confirmation),
            resources.getString(R.string.profile_delete_confirmation), object : ConfirmCallback {
                override fun onConfirm() {
                    //remove the profile row
                    val multiUserDatabase = MultiUserDatabase(this@MultiUserActivity)
                    try {
                        val db: SQLiteDatabase? = multiUserDatabase.writableDatabase
                        // The writable handle is stored on the helper so that the finally block
                        // closes that same handle.
                        multiUserDatabase.database = db
                        // Removes every multi_users row whose userid equals profileId converted to
                        // text.
                        db?.delete("multi_users", "userid=?", arrayOf(profileId.toString()))
                    } catch (e: Exception) {
                        Log.e("MultiUserDatabase", "removeProfile()->$e")
                    } finally {
                        multiUserDatabase.database?.close()
                    }

                    //delete recent db
                    val recentWatchDatabase = RecentWatchDatabase(this@MultiUserActivity)
                    recentWatchDatabase.deleteByType("all")

                    //empty favourite
                    val streamDbHelper = StreamDbHelper(this@MultiUserActivity)
                    try {
                        val sdb: SQLiteDatabase? = streamDbHelper.writableDatabase
                        // Storing the handle here lets the later deletes and the finally block
                        // reach it through streamDbHelper.database.
                        streamDbHelper.database = sdb

                        // Favourites, playlist categories and playlist streams are removed by the
                        // id of the deleted profile.
                        sdb?.delete(
                            "table_favorite",
                            "userid = ?",
                            arrayOf(profileId.toString())
                        )

                        // This runs on the handle stored in streamDbHelper.database above, so it
                        // happens only when the writable database opened without throwing.
                        streamDbHelper.database?.delete(
                            "table_playlist_categories",
                            "userid = ?",
                            arrayOf(profileId.toString())
                        )

                        streamDbHelper.database?.delete(
                            "table_playlist_stream",
                            "userid = ?",
                            arrayOf(profileId.toString())
                        )
                    } catch (e: Exception) {
                        // An exception from any delete skips the deletes after it in this block,
                        // but loadUsers below still runs.
                        e.printStackTrace()
                    } finally {
                        streamDbHelper.database?.close()
                    }


                    // Reloads only after all deletions. If the deleted profile was the last one,
                    // the empty panel appears and focus moves to the add-user button.
                    loadUsers()
                }

                override fun onCancel() {

                }

            })
    }


}
