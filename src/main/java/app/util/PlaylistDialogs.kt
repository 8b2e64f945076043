/*
 * Builds two dialogs that put a stream into a user playlist stored through StreamDbHelper. The add
 * dialog lists the existing playlist categories of the stream's type. Picking one checks the
 * playlist table for the same stream, user and category, and inserts only when no row matches. Its
 * new-playlist text and icon both close it and open the create dialog with the same model and
 * callback. The create dialog inserts a category row into "playlist_category" and then the stream
 * into "playlist", linked by the new id.
 */
package app.util
import toast.MessageToast

import android.app.Dialog
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database.AppPrefs
import app.database.StreamDbHelper
import app.ui.PlaylistCategoryAdapter
import callbacks.DoneCallback
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.player.classicoplu.R

/**
 * streamType starts from the model and lives in a local var that the spinner listener overwrites.
 * The model's own streamType is not changed here.
 */
fun Context.showCreatePlaylistDialog(
    streamDataModel: StreamDataModel,
    doneCallback: DoneCallback?
) {
    val context = this

    var streamType = streamDataModel.streamType

    val dialog = Dialog(this)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(R.layout.create_new_playlist_alertbox)

    if (dialog.window != null) {
        val btnCreate = dialog.findViewById<Button>(R.id.btn_create)
        val btnCancel = dialog.findViewById<Button>(R.id.btn_cancel)
        val spinner = dialog.findViewById<Spinner>(R.id.spinner)

        // This list order is the index mapping shared by the preselect step and onItemSelected: 0
        // is movies, 1 is series, 2 is live. Reordering one of the three means changing all of
        // them.
        val categories = ArrayList<String>().apply {
            add(context.getString(R.string.movies))
            add(context.getString(R.string.series))
            add(context.getString(R.string.live))
        }

        ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, categories).let {
            it.setDropDownViewResource(android.R.layout.simple_list_item_1)
            spinner.adapter = it
        }
        // Any other streamType leaves the spinner on its first entry.
        when (streamType) {
            "movie" -> spinner.setSelection(0)
            "series" -> spinner.setSelection(1)
            "live" -> spinner.setSelection(2)
        }

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // Positions outside 0..2 fall back to "movie".
                streamType = when (i) {
                    0 -> "movie"
                    1 -> "series"
                    2 -> "live"
                    else -> "movie"
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

        btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        val et_create_playlist = dialog.findViewById<EditText>(R.id.et_create_playlist)
        btnCreate.setOnClickListener {
            // An empty name only shows a toast and keeps the dialog open. A name made of spaces
            // passes this check.
            if (et_create_playlist.text.isEmpty()) {
                MessageToast.showToast(context.getString(R.string.enter_a_name), 3000, 3)
            } else {
                val streamDBHelper = StreamDbHelper(context)
                // The new category's id is written into the model before the insert so the stream
                // row is linked to this playlist.
                // The id is the creation time (yyyyMMddHHmmss), as in PlaylistNameClickListener.
                val categoryId = java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.getDefault()).format(java.util.Date())
                // The category row is inserted before the stream, so the stream's
                // playlistCategoryId points at an existing row. The row's type is the spinner
                // choice, which decides which add dialog lists it.
                streamDBHelper.insertCategories(arrayListOf(CategoryModel().apply {
                    this.categoryId = categoryId; categoryName = "${et_create_playlist.text}"; categoryType = streamType
                }), "playlist_category", false)
                streamDataModel.playlistCategoryId = categoryId
                streamDataModel.categoryName = "${et_create_playlist.text}"
                StreamDbHelper(context).insertStreams(
                    arrayListOf(streamDataModel),
                    "playlist",
                    false
                ).also {
                    if (it > 0) {
                        MessageToast.showToast(context.getString(R.string.created_and_added_to_playlist), 2000, 1)
                    }
                }
                // The dialog closes and the callback runs even when the insert reports zero rows;
                // only the success toast depends on the count.
                dialog.dismiss()
                doneCallback?.onDone()
            }
        }

        btnCreate.onFocusChangeListener = ButtonFocusListener(btnCreate, context)
        btnCancel.onFocusChangeListener = ButtonFocusListener(btnCancel, context)

        if (dialog.window != null)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }
}

fun Context.showAddToPlaylistDialog(
    streamDataModel: StreamDataModel,
    doneCallback: DoneCallback?
) {
    val context = this
    val dialog = Dialog(context)
    // The animation is set on the window the Dialog creates in its constructor, before the content
    // view is set.
    dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(R.layout.fragment_playlist_dialog)

    if (dialog.window != null) {
        val playlistRecycler = dialog.findViewById<RecyclerView>(R.id.playlist_recyclerView)
        val tvNewPlaylist = dialog.findViewById<TextView>(R.id.tv_new_playlist)
        val ivCreatePlaylist = dialog.findViewById<ImageView>(R.id.iv_create_playlist)
        playlistRecycler?.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        tvNewPlaylist?.setOnClickListener {
            dialog.dismiss()
            context.showCreatePlaylistDialog(streamDataModel, doneCallback)
        }

        ivCreatePlaylist?.setOnClickListener {
            dialog.dismiss()
            context.showCreatePlaylistDialog(streamDataModel, doneCallback)
        }

        val streamDBHelper = StreamDbHelper(context)
        //ADD PLAYLIST
        val addUpdateCategoryAdapter = PlaylistCategoryAdapter(
            context,
            streamDBHelper.getCategories("playlist_category", streamDataModel.streamType, true),
            object : PlaylistCategoryAdapter.PlaylistItemListener {
                // The model gets the picked category before the duplicate check, so it carries
                // this category even when nothing is inserted.
                override fun onItemSelected(categoryModel: CategoryModel) {
                    streamDataModel.categoryName = categoryModel.categoryName
                    streamDataModel.playlistCategoryId = categoryModel.categoryId

                    val db_ = StreamDbHelper(context)
                    // A duplicate is a row with the same id, the stored userId (default "-1") and
                    // this category. Series under any login other than "xtream code m3u" are
                    // matched on seriesId. Series under that m3u login, and every other stream
                    // type, are matched on streamId.
                    val isDuplicate = run {
                        var cursor: Cursor? = null
                        try {
                            val query: String
                            val selectionArgs: Array<String>
                            if (streamDataModel.streamType == "series") {
                                val login_type = AppPrefs.prefs?.getString(
                                    "login_type",
                                    "xtream code api"
                                ) ?: "xtream code api"
                                val userId = AppPrefs.prefs?.getString("userId", "-1") ?: "-1"
                                if (login_type == "xtream code m3u") {
                                    //m3u login
                                    query = "SELECT * FROM table_playlist_stream WHERE stream_id=?" +
                                            " AND userid=? AND playlist_category_id=? " +
                                            " LIMIT 1"
                                    selectionArgs = arrayOf(
                                        "${streamDataModel.streamId}",
                                        userId,
                                        "${categoryModel.categoryId}"
                                    )
                                } else {
                                    //api login
                                    query = "SELECT * FROM table_playlist_stream WHERE series_id=?" +
                                            " AND userid=? AND playlist_category_id=?" +
                                            " LIMIT 1"
                                    selectionArgs = arrayOf(
                                        "${streamDataModel.seriesId}",
                                        userId,
                                        "${categoryModel.categoryId}"
                                    )
                                }
                            } else {
                                val userId = AppPrefs.prefs?.getString("userId", "-1") ?: "-1"
                                query = "SELECT * FROM table_playlist_stream WHERE stream_id=?" +
                                        " AND userid=? AND playlist_category_id=?" +
                                        " LIMIT 1"
                                selectionArgs = arrayOf(
                                    "${streamDataModel.streamId}",
                                    userId,
                                    "${categoryModel.categoryId}"
                                )
                            }
                            // The readable database is kept on the helper's database field so that
                            // finally can close it along with the cursor.
                            db_.database = db_.readableDatabase
                            cursor = db_.database?.rawQuery(query, selectionArgs)
                            cursor?.moveToFirst()
                            (cursor?.count ?: 0) > 0
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            // A failed query counts as a duplicate, so nothing is inserted and the
                            // already-added toast is shown.
                            true
                        } finally {
                            cursor?.close()
                            db_.database?.close()
                        }
                    }
                    if (!isDuplicate) {
                        // A new helper instance is used here because db_'s database was already
                        // closed in finally.
                        StreamDbHelper(context).insertStreams(
                            arrayListOf(streamDataModel),
                            "playlist",
                            false
                        ).also {
                            if (it > 0) {
                                MessageToast.showToast(context.getString(R.string.added_to_playlist), 2000, 1)
                            }
                        }
                    } else {
                        MessageToast.showToast(context.getString(R.string.already_added), 3000, 3)
                    }
                    dialog.dismiss()
                    doneCallback?.onDone()
                }
            })

        playlistRecycler?.adapter = addUpdateCategoryAdapter

        // The transparent window background leaves only the layout's own background visible.
        if (dialog.window != null)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }
}

/** The same dialogs as static members, for callers that write PlaylistDialogs.x(context, ...). */
object PlaylistDialogs {
    @JvmStatic
    fun showCreatePlaylistDialog(context: Context, streamDataModel: StreamDataModel, doneCallback: DoneCallback?) =
        context.showCreatePlaylistDialog(streamDataModel, doneCallback)

    @JvmStatic
    fun showAddToPlaylistDialog(context: Context, streamDataModel: StreamDataModel, doneCallback: DoneCallback?) =
        context.showAddToPlaylistDialog(streamDataModel, doneCallback)
}
