/*
 * Builds and shows modal dialogs for deleting, resuming a video, viewing file details, choosing a
 * sort order and picking folder actions. Each builder returns at once when context is null.
 * Otherwise it inflates its layout into a plain Dialog with a bottom-to-top animation and no
 * title, and blocks cancelling by touching outside. Buttons get click listeners that receive the
 * dialog, the caller's listener and an integer code, so choices travel back through Action,
 * ResumeListener, SortListener or FileActionListener. Controls get focus listeners, and the window
 * is made transparent just before show.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaMetadataRetriever
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.velbevel.ndplayer.models.FileModel

import app.callbacks.DialogDismissListener

import app.listener.Action
import app.listener.FileActionListener
import app.listener.ResumeListener
import app.listener.SortListener

import app.ui.MultiActionClickListener
import app.ui.ClickDispatcher
import app.ui.ActionClickListener
import app.ui.DialogClickDispatcher
import app.ui.DialogActionClickListener

import app.util.ButtonFocusListener
import app.util.ViewScaleFocusListener
import app.util.DialogDismissClickListener

object DialogHelper {

    /**
     * Asks the user to confirm a deletion. The positive button, relabelled with the delete string,
     * forwards to the given Action together with the dialog, while the negative one gets
     * DialogDismissClickListener.
     */
    @JvmStatic
    fun showDeleteDialog(context: Context?, actionClickListener: Action) {
        context ?: return
        val alertDialog = Dialog(context)
        alertDialog.window?.attributes?.windowAnimations = com.player.classicoplu.R.style.DialogAnimationBottomToTop
        // requestWindowFeature has to run before setContentView; Android throws once content has
        // been added.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.setContentView(com.player.classicoplu.R.layout.delete_conformation_alert)
        // Only outside touches are blocked; the back key can still cancel the dialog.
        alertDialog.setCanceledOnTouchOutside(false)

        // The block runs only when the dialog has a window; without one, nothing is wired or
        // shown.
        alertDialog.window?.let {
            // Both ids must exist in the inflated layout, because the results are used without
            // null checks.
            val btnPositive = alertDialog.findViewById<Button>(com.player.classicoplu.R.id.btn_positive)
            val btnNegative = alertDialog.findViewById<Button>(com.player.classicoplu.R.id.btn_negative)

            btnPositive.text = context.getString(com.player.classicoplu.R.string.delete)

            btnNegative.setOnClickListener(DialogDismissClickListener(alertDialog, 4))
            btnPositive.setOnClickListener(MultiActionClickListener(actionClickListener, alertDialog, 9))

            // The two unnamed trailing arguments are passed as null for every button in this file.
            btnPositive.onFocusChangeListener = ButtonFocusListener(
                button = btnPositive,
                context = context,
                null,
                null
            )

            btnNegative.onFocusChangeListener = ButtonFocusListener(
                button = btnNegative,
                context = context,
                null,
                null
            )

            // A transparent window background leaves only the layout's own drawing visible around
            // the content.
            alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            alertDialog.show()
        }

    }

    /**
     * Offers start-over on the positive button and resume on the negative one, with the video name
     * shown ("" when null). The listener may be null and is passed unchecked to each click
     * handler.
     */
    @JvmStatic
    fun showResumeDialog(context: Context?, videoName: String?, listener: ResumeListener?) {
        context ?: return
        val alertDialog = Dialog(context)
        alertDialog.window?.attributes?.windowAnimations = com.player.classicoplu.R.style.DialogAnimationBottomToTop
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.setContentView(com.player.classicoplu.R.layout.resume_start_alert)
        alertDialog.setCanceledOnTouchOutside(false)

        alertDialog.window?.let {
            val btnPositive = alertDialog.findViewById<Button>(com.player.classicoplu.R.id.btn_positive)
            btnPositive.text = context.getString(com.player.classicoplu.R.string.start_over)

            val btnNegative = alertDialog.findViewById<Button>(com.player.classicoplu.R.id.btn_negative)
            btnNegative.text = context.getString(com.player.classicoplu.R.string.resume)

            val tvVideoName = alertDialog.findViewById<TextView>(com.player.classicoplu.R.id.tv_video_name)
            val icCancel = alertDialog.findViewById<ImageView>(com.player.classicoplu.R.id.ic_cancel)

            tvVideoName.text = videoName ?: ""

            // The cancel icon and the positive button both carry code 8, but through different
            // listener classes; the negative button carries 9.
            icCancel.setOnClickListener(MultiActionClickListener(listener, alertDialog, 8))

            btnNegative.setOnClickListener(ClickDispatcher(listener, alertDialog, 9))
            btnPositive.setOnClickListener(ActionClickListener(listener, alertDialog, 8))

            btnPositive.onFocusChangeListener = ButtonFocusListener(
                button = btnPositive,
                context = context,
                null,
                null
            )

            btnNegative.onFocusChangeListener = ButtonFocusListener(
                button = btnNegative,
                context = context,
                null,
                null
            )

            alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            alertDialog.show()
        }
    }


    /**
     * Shows path, folder, size, modification time and duration, plus any resolution, artist, album
     * or genre read from the file itself. Any exception, such as one from MediaMetadataRetriever
     * on an unreadable path, is printed and leaves no dialog shown, because show is the final
     * step.
     */
    @JvmStatic
    fun showFileInfoDialog(context: Context?, fileModel: FileModel) {
        context ?: return

        try {
            val alertDialog = Dialog(context)
            alertDialog.window?.attributes?.windowAnimations = com.player.classicoplu.R.style.DialogAnimationBottomToTop
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            alertDialog.setContentView(com.player.classicoplu.R.layout.file_info_alert)
            alertDialog.setCanceledOnTouchOutside(false)

            alertDialog.window?.let {
                val tvFolderName = alertDialog.findViewById<TextView>(com.player.classicoplu.R.id.tv_folder_name)
                val tvPath = alertDialog.findViewById<TextView>(com.player.classicoplu.R.id.tv_path)
                val tvSize = alertDialog.findViewById<TextView>(com.player.classicoplu.R.id.tv_size)
                val tvFolderTime = alertDialog.findViewById<TextView>(com.player.classicoplu.R.id.tv_folder_time)
                val tvResolution = alertDialog.findViewById<TextView>(com.player.classicoplu.R.id.tv_resolution)
                val tvArtist = alertDialog.findViewById<TextView>(com.player.classicoplu.R.id.tv_artist)
                val tvAlbum = alertDialog.findViewById<TextView>(com.player.classicoplu.R.id.tv_album)
                val tvGenres = alertDialog.findViewById<TextView>(com.player.classicoplu.R.id.tv_genre)
                val llResolution = alertDialog.findViewById<LinearLayout>(com.player.classicoplu.R.id.ll_resolution)
                val llArtist = alertDialog.findViewById<LinearLayout>(com.player.classicoplu.R.id.ll_artist)
                val llAlbum = alertDialog.findViewById<LinearLayout>(com.player.classicoplu.R.id.ll_album)
                val llGenres = alertDialog.findViewById<LinearLayout>(com.player.classicoplu.R.id.ll_genre)
                val tvDuration = alertDialog.findViewById<TextView>(com.player.classicoplu.R.id.tv_duration)
                val btnOK = alertDialog.findViewById<Button>(com.player.classicoplu.R.id.btn_ok)

                // title holds the full file path, as VideoScanner fills it from the DATA column,
                // and the same value feeds the retriever below.
                tvPath.text = fileModel.title
                tvFolderName.text = fileModel.subtitle
                tvSize.text = fileModel.thumbnailPath
                tvFolderTime.text = MediaFormatter.formatLastModified(fileModel.title)

                // setDataSource reads the file at that path; if it fails, control jumps to the
                // catch.
                val retriever = MediaMetadataRetriever().apply {
                    setDataSource(fileModel.title)
                }

                // extractMetadata returns null for keys the file lacks, and the helpers below turn
                // that into hidden rows.
                val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                val artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                val album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)
                val genre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)

                handleMetadataVisibility(tvArtist, llArtist, artist)
                handleMetadataVisibility(tvAlbum, llAlbum, album)
                handleMetadataVisibility(tvGenres, llGenres, genre)
                // For width "1920" and height "1080" the row shows "1920x1080"; if either is null
                // or empty, the row is hidden.
                handleResolution(tvResolution, llResolution, width, height)

                // mimeType carries the value of the MediaStore DURATION column, as filled by
                // VideoScanner.
                tvDuration.text = MediaFormatter.formatDuration(fileModel.mimeType)

                btnOK.setOnClickListener(DialogDismissClickListener(alertDialog, 5))

                alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                alertDialog.show()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the row with the value when it is non-null and non-empty; otherwise hides the whole
     * row with GONE and leaves the text as the layout had it.
     */
    private fun handleMetadataVisibility(textView: TextView, layout: LinearLayout, value: String?) {
        if (value != null && value.isNotEmpty()) {
            textView.text = value
            layout.visibility = View.VISIBLE
        } else {
            layout.visibility = View.GONE
        }
    }

    /**
     * Requires both dimensions; width alone or height alone still hides the row.
     */
    private fun handleResolution(textView: TextView, layout: LinearLayout, width: String?, height: String?) {
        if (width != null && height != null && width.isNotEmpty() && height.isNotEmpty()) {
            textView.text = "${width}x$height"
            layout.visibility = View.VISIBLE
        } else {
            layout.visibility = View.GONE
        }
    }


    /**
     * Preselects the current sortType and passes the radio group, the SortListener and the dialog
     * to the handler of the positive button, which is labelled save. The top-added option is
     * always hidden.
     */
    @JvmStatic
    fun showSortDialog(
        context: Context?,
        sortType: Int,
        sortListener: SortListener
    ) {
        context ?: return
        val alertDialog = Dialog(context)
        alertDialog.window?.attributes?.windowAnimations = com.player.classicoplu.R.style.DialogAnimationBottomToTop
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.setContentView(com.player.classicoplu.R.layout.sort_alert_box)
        alertDialog.setCanceledOnTouchOutside(false)

        alertDialog.window?.let {
            val radiogroup = alertDialog.findViewById<RadioGroup>(com.player.classicoplu.R.id.rg_radiogroup)

            val btnPositive = alertDialog.findViewById<Button>(com.player.classicoplu.R.id.btn_positive)
            btnPositive.text = context.getString(com.player.classicoplu.R.string.save)

            val btnNegative = alertDialog.findViewById<Button>(com.player.classicoplu.R.id.btn_negative)

            val rbDefault = alertDialog.findViewById<RadioButton>(com.player.classicoplu.R.id.rb_Default)
            val rbAtoz = alertDialog.findViewById<RadioButton>(com.player.classicoplu.R.id.rb_atoz)
            val rbZtoa = alertDialog.findViewById<RadioButton>(com.player.classicoplu.R.id.rb_ztoa)
            val rbTopAdded = alertDialog.findViewById<RadioButton>(com.player.classicoplu.R.id.rb_top_added)

            // Only this lookup is null-safe, so a missing rb_top_added is tolerated while the
            // other radio buttons must exist.
            rbTopAdded?.visibility = View.GONE


            // sortType 1 checks A to Z and 2 checks Z to A; every other value, such as 0 or 5,
            // checks Default.
            when (sortType) {
                1 -> rbAtoz.isChecked = true
                2 -> rbZtoa.isChecked = true
                else -> rbDefault.isChecked = true
            }

            btnNegative.setOnClickListener(DialogDismissClickListener(alertDialog, 3))
            btnPositive.setOnClickListener(
                DialogActionClickListener(
                    radiogroup,
                    sortListener,
                    alertDialog,
                    3
                )
            )

            btnPositive.onFocusChangeListener = ButtonFocusListener(
                button = btnPositive,
                context = context,
                null,
                null
            )

            btnNegative.onFocusChangeListener = ButtonFocusListener(
                button = btnNegative,
                context = context,
                null,
                null
            )

            alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            alertDialog.show()
        }
    }

    /**
     * Lists rename, delete, info and share actions for one FileModel. The rename row is hidden but
     * still wired, and delete also receives position. Info and share use different handler classes
     * with codes 4 and 1.
     */
    @JvmStatic
    fun showFolderOptionsDialog(
        context: Context?,
        fileModel: FileModel,
        position: Int,
        fileActionListener: FileActionListener
    ) {
        context ?: return

        val alertDialog = Dialog(context)
        alertDialog.window?.attributes?.windowAnimations = com.player.classicoplu.R.style.DialogAnimationBottomToTop
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.setContentView(com.player.classicoplu.R.layout.folder_option_alert)
        alertDialog.setCanceledOnTouchOutside(false)

        alertDialog.window?.let {
            val ivCancel = alertDialog.findViewById<ImageView>(com.player.classicoplu.R.id.iv_cancel)

            // apply hides the rename row during the lookup, so llRename is already GONE when its
            // listener is attached.
            val llRename = alertDialog.findViewById<LinearLayout>(com.player.classicoplu.R.id.ll_rename)
                .apply { visibility = View.GONE }

            val llDelete = alertDialog.findViewById<LinearLayout>(com.player.classicoplu.R.id.ll_delete)
            val llInfo = alertDialog.findViewById<LinearLayout>(com.player.classicoplu.R.id.ll_info)
            val llShare = alertDialog.findViewById<LinearLayout>(com.player.classicoplu.R.id.ll_share)

            // The cancel icon uses DialogDismissListener from app.callbacks, not the
            // DialogDismissClickListener used by the other dialogs.
            ivCancel.setOnClickListener(DialogDismissListener(alertDialog, 2))

            llRename.setOnClickListener(
                FileActionClickListener(
                    fileActionListener,
                    fileModel,
                    alertDialog
                )
            )
            llDelete.setOnClickListener(
                FileDeleteActionListener(
                    alertDialog,
                    fileActionListener,
                    fileModel,
                    position
                )
            )

            llInfo.setOnClickListener(
                DialogActionClickListener(
                    alertDialog,
                    fileActionListener,
                    fileModel,
                    4
                )
            )
            // The share and info rows both hand the dialog, listener and model to their handlers,
            // and differ only in class and code.
            llShare.setOnClickListener(
                DialogClickDispatcher(
                    alertDialog,
                    fileActionListener,
                    fileModel,
                    1
                )
            )

            // Only the cancel icon gets a focus listener here, with a factor of 1.2f.
            ivCancel.onFocusChangeListener = ViewScaleFocusListener(ivCancel, 1.2f)



            alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            alertDialog.show()
        }
    }
}
