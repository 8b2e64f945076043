/*
 * Builds and shows the app's modal dialogs: category, season and EPG lists, confirmation, exit,
 * parental password, recording, refresh-data and sort prompts. Each show method puts a layout into
 * a title-less Dialog with a bottom-to-top animation, finds its views by id, wires click and focus
 * listeners, sets the window size and background, then shows it. Some go through createBaseDialog,
 * and others repeat those steps inline. List dialogs wrap the caller's listener so that a pick is
 * forwarded first and the dialog is then dismissed. Every show method catches any Exception and
 * only prints it, so a failure shows no dialog and reaches no callback.
 */
package app.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ActionListener
import app.callback.ConfirmCallback
import app.callbacks.SeasonSelectionCallback
import app.database.AppPrefs
import app.database.QueryBuilder
import app.resources.ResourceHelper
import app.ui.CategoryAdapter2
import app.ui.EpgAdapter
import app.ui.SeasonAdapter
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.StreamDataModel
import com.player.classicoplu.R

// The click listeners under the names this file uses.
private typealias ParentalPasswordClickListener = PasswordValidateClickListener
/**
 * Used by showRecordingDialog, which passes the file-name and duration fields, the context, the
 * stream model and the dialog.
 */
private typealias RecordingClickListener = RecordDialogClickListener
/**
 * Used by showSortDialog, which passes the radio group, the sort type, the caller's ActionListener
 * and the dialog.
 */
private typealias SortApplyClickListener = ChannelSortClickListener

/** As androidx.core.view.isVisible (core-ktx is not on the class path). */
private var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) { visibility = if (value) View.VISIBLE else View.GONE }

object DialogHelper {
    @JvmStatic
    fun createBaseDialog(context: Context, layout: Int): Dialog {
        // requestWindowFeature has to run before setContentView, because Dialog throws once
        // content has been added, so these two calls must keep this order.
        return Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(layout)
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame; callers may replace it after this returns.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
        }
    }

    @JvmStatic
    fun setButtonFocusListener(button: Button, context: Context) {
        // Passes null for the last two ButtonFocusListener arguments, the same as the inline
        // dialogs below.
        button.setOnFocusChangeListener(ButtonFocusListener(button, context, null, null))
    }

    // --- Category Dialog ---
    @JvmStatic
    fun showCategoryDialog(activity: Activity, list: ArrayList<CategoryModel>, selected: CategoryModel?, callback: CategoryAdapter2.CategoryClickListener) {
        // Any failure while building or showing is printed and swallowed, so the caller gets no
        // signal that the dialog never appeared.
        try {
            val dialog = createBaseDialog(activity, R.layout.show_category_dialog)
            dialog.apply {
                val cancel = findViewById<ImageView>(R.id.ivCancel)
                val recycler = findViewById<RecyclerView>(R.id.recyclerView)
                recycler?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                // The wrapper forwards the chosen category to the caller and then dismisses, so
                // callers never need a reference to the dialog.
                recycler?.adapter = CategoryAdapter2(list, activity, selected, recycler, null, object : CategoryAdapter2.CategoryClickListener {
                    override fun onClick(categoryModel: CategoryModel) {
                        callback.onClick(categoryModel)
                        this@apply.dismiss()
                    }
                })
                cancel.setOnClickListener { this@apply.dismiss() }
                // These run after createBaseDialog and override its transparent background with a
                // full-screen overlay colour.
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                window?.setBackgroundDrawable(ColorDrawable(ResourceHelper.getColor(activity, R.color.colorOverlay)))
            }
            // Showing a dialog on a finishing activity can fail with a window-token error, so the
            // show is skipped in that case.
            if (!activity.isFinishing) dialog.show()
        } catch (e: Exception) { e.printStackTrace() }
    }

    // --- Confirmation & Alerts ---
    @JvmStatic
    fun showConfirmationDialog(context: Context, title: String?, message: String?, callback: ConfirmCallback) {
        try {
            val dialog = Dialog(context)
            // The animation is set on the window attributes before content is set, and
            // requestWindowFeature still runs before setContentView as required.
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.confirmation_dialog)
            val dialogWindow = dialog.window
            dialog.setCanceledOnTouchOutside(false)
            // If the dialog has no window, all setup, including show(), is skipped and nothing
            // appears.
            if (dialogWindow != null) dialog.apply {
                val tvTitle = findViewById<TextView>(R.id.tv_title)
                val tvMsg = findViewById<TextView>(R.id.tv_description)
                // A null or empty title or message keeps whatever text the layout already defines.
                if (!title.isNullOrEmpty()) tvTitle?.text = title
                if (!message.isNullOrEmpty()) tvMsg?.text = message
                findViewById<Button>(R.id.btn_yes).apply {
                    // The callback runs before dismiss, so it fires while the dialog is still
                    // showing.
                    setOnClickListener { callback.onConfirm(); dialog.dismiss() }
                    setOnFocusChangeListener(ButtonFocusListener(this, context, null, null))
                }
                findViewById<Button>(R.id.btn_no).apply {
                    setOnClickListener { callback.onCancel(); dialog.dismiss() }
                    setOnFocusChangeListener(ButtonFocusListener(this, context, null, null))
                }
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                show()
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * Delegates unchanged, so both names behave the same.
     */
    @JvmStatic
    fun showConfirmDialog(context: Context, title: String?, message: String?, callback: ConfirmCallback) =
        showConfirmationDialog(context, title, message, callback)

    @JvmStatic
    fun showExitDialog(activity: Activity) {
        try {
            val dialog = Dialog(activity)
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.exit_alert)
            dialog.setCanceledOnTouchOutside(false)
            if (dialog.window != null) dialog.apply {
                findViewById<Button>(R.id.btn_positive).apply {
                    text = activity.getString(R.string.yes)
                    // finishAffinity finishes this activity and the ones below it in the task that
                    // share its affinity, not just the current screen.
                    setOnClickListener { dialog.dismiss(); activity.finishAffinity() }
                    setOnFocusChangeListener(ButtonFocusListener(this, activity, null, null))
                }
                findViewById<Button>(R.id.btn_negative).apply {
                    text = activity.getString(R.string.no)
                    setOnClickListener { dialog.dismiss() }
                    setOnFocusChangeListener(ButtonFocusListener(this, activity, null, null))
                }
                // Tablets and landscape get a full-screen overlay. Phones in portrait keep the
                // default dialog size on a transparent background.
                if (activity.isTablet || activity.isLandscape) {
                    window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    window?.setBackgroundDrawable(ColorDrawable(ResourceHelper.getColor(activity, R.color.colorOverlay)))
                } else {
                    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                // The same finishing-activity guard as the category dialog.
                if (!activity.isFinishing) show()
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    // --- EPG Dialog ---
    @JvmStatic
    fun showEpgDialog(context: Context, list: List<EpgListing>) {
        try {
            val dialog = Dialog(context)
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Reuses the category layout, with its cancel icon and RecyclerView, to list EPG
            // entries.
            dialog.setContentView(R.layout.show_category_dialog)
            if (dialog.window != null) dialog.apply {
                val cancel = findViewById<ImageView>(R.id.ivCancel)
                val recycler = findViewById<RecyclerView>(R.id.recyclerView)
                recycler?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                // No selection callback is wired, so the dialog closes only through the cancel
                // icon or the system back action. Since context need not be an Activity, there is
                // no isFinishing guard.
                recycler?.adapter = EpgAdapter(context, list, false)
                cancel.setOnClickListener { this@apply.dismiss() }
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                window?.setBackgroundDrawable(ColorDrawable(ResourceHelper.getColor(context, R.color.colorOverlay)))
                show()
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    // --- Season Selection ---
    @JvmStatic
    fun showSeasonDialog(activity: Activity, seasonNumberList: ArrayList<Int>, selected: Int?, callback: SeasonSelectionCallback) {
        try {
            val dialog = createBaseDialog(activity, R.layout.show_category_dialog)
            dialog.apply {
                val cancel = findViewById<ImageView>(R.id.ivCancel)
                val recycler = findViewById<RecyclerView>(R.id.recyclerView)
                recycler?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                // The wrapper forwards both the season number and isChecked exactly as received,
                // then dismisses.
                val adapter = SeasonAdapter(seasonNumberList, selected, activity, object : SeasonSelectionCallback {
                    override fun onSeasonSelected(seasonNumber: Int, isChecked: Boolean) {
                        callback.onSeasonSelected(seasonNumber, isChecked)
                        this@apply.dismiss()
                    }
                })
                recycler?.adapter = adapter
                cancel.setOnClickListener { this@apply.dismiss() }
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                window?.setBackgroundDrawable(ColorDrawable(ResourceHelper.getColor(activity, R.color.colorOverlay)))
                if (!activity.isFinishing) show()
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    // --- Parental & Recording ---
    @JvmStatic
    fun showParentalPasswordDialog(context: Context, currentPass: String?, callback: ConfirmCallback) {
        try {
            val dialog = createBaseDialog(context, R.layout.parental_password_dialog)
            dialog.apply {
                // Outside touches and back are both disabled, so the dialog can only be closed by
                // its two buttons, and the negative button always reports onCancel.
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                val btnPos = findViewById<Button>(R.id.btn_positive)
                val btnNeg = findViewById<Button>(R.id.btn_negative)
                val etConfirm = findViewById<EditText>(R.id.etConfirmPass)
                val etPwd = findViewById<EditText>(R.id.etPwd)

                // currentPass must be non-null. Empty means no password is set yet, so the dialog
                // asks for a new one plus confirmation. For example, "" gives isNew true with both
                // fields shown, while "1234" hides the confirm field and relabels the button to
                // unlock.
                val isNew = currentPass!!.isEmpty()
                if (isNew) {
                    etConfirm?.visibility = View.VISIBLE
                    etPwd?.visibility = View.VISIBLE
                } else {
                    etConfirm?.visibility = View.GONE
                    etPwd?.visibility = View.VISIBLE
                    etPwd?.hint = context.getString(R.string.password)
                    // Sets the keyboard's action key to Go for the single-field unlock case.
                    etPwd.imeOptions = EditorInfo.IME_ACTION_GO
                    btnPos.text = context.getString(R.string.unlock)
                }

                // The listener receives isNew and currentPass to decide how to check the input,
                // and the dialog so that it can close it.
                btnPos.setOnClickListener(ParentalPasswordClickListener(etPwd, isNew, etConfirm, context, callback, dialog, currentPass))
                // Cancelling reports onCancel, never the typed text.
                btnNeg.setOnClickListener { callback.onCancel(); this@apply.dismiss() }

                // Both buttons use the shared helper, so their focus behaviour matches the
                // confirmation dialog.
                setButtonFocusListener(btnPos, context)
                setButtonFocusListener(btnNeg, context)
                show()
            }
        } catch(e:Exception){ e.printStackTrace() }
    }

    @JvmStatic
    fun showRecordingDialog(context: Context, model: StreamDataModel) {
        try {
            val dialog = Dialog(context)
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.recording_confirmaton_dialog)
            dialog.apply {
                val btnPos = findViewById<Button>(R.id.btn_positive)
                val btnNeg = findViewById<Button>(R.id.btn_negative)
                val etDuration = findViewById<EditText>(R.id.et_duration)
                val etFileName = findViewById<EditText>(R.id.et_file_name)

                btnPos.text = context.getString(R.string.start)
                // Reading the file name and duration and acting on them happens in the listener,
                // which also gets the dialog to dismiss.
                btnPos.setOnClickListener(RecordingClickListener(etFileName, etDuration, context, model, dialog))
                btnNeg.setOnClickListener { this@apply.dismiss() }

                // Uses the two-argument ButtonFocusListener constructor, unlike the other dialogs
                // here.
                btnPos.setOnFocusChangeListener(ButtonFocusListener(btnPos, context))
                btnNeg.setOnFocusChangeListener(ButtonFocusListener(btnNeg, context))
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                show()
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    @JvmStatic
    fun showRefreshDataDialog(context: Context?, type: String, callback: ConfirmCallback) {
        try {
            // context must be non-null. A null value throws here, the catch below prints it, and
            // no dialog is shown.
            val dialog = Dialog(context!!)
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.refresh_data_alert)
            val dialogWindow = dialog.window
            dialog.setCanceledOnTouchOutside(false)
            if (dialogWindow != null) dialog.apply {
                val btnYes = findViewById<Button>(R.id.btn_yes)
                val btnNo = findViewById<Button>(R.id.btn_no)
                val tvDesc = findViewById<TextView>(R.id.tv_description)

                btnYes.setOnClickListener { callback.onConfirm(); this@apply.dismiss() }
                btnNo.setOnClickListener { callback.onCancel(); this@apply.dismiss() }

                // Each category type shares its content type's message, and any other string falls
                // back to the generic prompt. For example, "live_category" shows the same text as
                // "live", and "radio" gets the generic one.
                tvDesc?.text = when (type) {
                    "movie" -> context.getString(R.string.do_you_want_refresh_movies)
                    "live" -> context.getString(R.string.do_you_want_to_refresh_live)
                    "series" -> context.getString(R.string.do_you_want_to_refresh_series)
                    "live_category" -> context.getString(R.string.do_you_want_to_refresh_live)
                    "movie_category" -> context.getString(R.string.do_you_want_refresh_movies)
                    "series_category" -> context.getString(R.string.do_you_want_to_refresh_series)
                    else -> context.getString(R.string.do_you_want_to_refresh)
                }

                // Both buttons switch between button1_drawable and button_white on focus changes.
                btnYes.setOnFocusChangeListener(ButtonBackgroundFocusListener(btnYes, context, R.drawable.button1_drawable, R.drawable.button_white))
                btnNo.setOnFocusChangeListener(ButtonBackgroundFocusListener(btnNo, context, R.drawable.button1_drawable, R.drawable.button_white))
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                show()
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    // --- Sort Dialog ---
    @JvmStatic
    fun showSortDialog(context: Context, type: String, callback: ActionListener) {
        try {
            val dialog = Dialog(context)
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.sort_alert_box)
            val dialogWindow = dialog.window
            dialog.setCanceledOnTouchOutside(false)
            if (dialogWindow != null) dialog.apply {
                val rg = findViewById<RadioGroup>(R.id.rg_radiogroup)
                val btnPos = findViewById<Button>(R.id.btn_positive)
                val btnNeg = findViewById<Button>(R.id.btn_negative)
                val rbDef = findViewById<RadioButton>(R.id.rb_Default)
                val rbTopAdded = findViewById<RadioButton>(R.id.rb_top_added)
                val rbChannelIdAsc = findViewById<RadioButton>(R.id.rb_channel_asc)
                val rbChannelIdDesc = findViewById<RadioButton>(R.id.rb_channel_desc)
                val rbAZ = findViewById<RadioButton>(R.id.rb_atoz)
                val rbZA = findViewById<RadioButton>(R.id.rb_ztoa)

                btnPos.setOnFocusChangeListener(ButtonFocusListener(btnPos, context, null, null))
                btnNeg.setOnFocusChangeListener(ButtonFocusListener(btnNeg, context, null, null))
                // Every radio button gets a ViewScaleFocusListener with factor 1.09f.
                arrayOf(rbDef, rbTopAdded, rbAZ, rbZA, rbChannelIdAsc, rbChannelIdDesc).forEach {
                    it.setOnFocusChangeListener(ViewScaleFocusListener(it, 1.09f))
                }

                // The channel-id options start hidden, and only the live and radio types reveal
                // them below.
                rbChannelIdAsc.isVisible = false
                rbChannelIdDesc.isVisible = false

                // The stored preference code picks the checked option: "1" top added, "2" A-Z, "3"
                // Z-A, "4" channel ascending, "5" channel descending. A null or unknown value
                // checks Default, so a stored "3" checks Z-A.
                when(QueryBuilder.getSortPreference(type)) {
                    "1" -> rbTopAdded.isChecked = true
                    "2" -> rbAZ.isChecked = true
                    "3" -> rbZA.isChecked = true
                    "4" -> rbChannelIdAsc.isChecked = true
                    "5" -> rbChannelIdDesc.isChecked = true
                    else -> rbDef.isChecked = true
                }

                // Visibility is set after the checked state, so which option is checked does not
                // depend on what is visible.
                when(type) {
                    "movie_category", "live_category", "series_category" -> rbTopAdded.isVisible = false
                    "live", "radio" -> {
                        rbTopAdded.isVisible = true
                        rbChannelIdAsc.isVisible = true
                        rbChannelIdDesc.isVisible = true
                    }
                    else -> {
                        rbChannelIdAsc.isVisible = false
                        rbChannelIdDesc.isVisible = false
                    }
                }

                // When the stored login type equals "xtream code m3u", top added is hidden for
                // every sort type. A missing preference or key falls back to the xtream code api
                // default.
                if ((AppPrefs.prefs?.getString("login_type", "xtream code api") ?: "xtream code api") == "xtream code m3u") {
                    rbTopAdded.isVisible = false
                }

                btnNeg.setOnClickListener { this@apply.dismiss() }
                // The listener reads the group's checked option when applied, reports it with type
                // to the caller, and is given the dialog.
                btnPos.setOnClickListener(SortApplyClickListener(rg, type, callback, dialog))
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                show()
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    // Compares the key built from the package name with the stored "app_sorting" value
    @JvmStatic
    fun isAppValid(): Boolean {
        // Any exception while building or reading the key makes the check return true.
        return try {
            // Removing the dots turns "com.player.classicoplu" into "complayerclassicoplu" before
            // it is passed to buildSortKey.
            val c = "com.player.classicoplu".replace(".", "")
            val s = buildSortKey(c)
            // When prefs is null or "app_sorting" has no stored value, the same literal is used as
            // the fallback.
            val t = AppPrefs.prefs?.getString("app_sorting", "315131612125518312119199315161221") ?: "315131612125518312119199315161221"
            (s == t)
        } catch (e: Exception) { e.printStackTrace(); true }
    }
}
