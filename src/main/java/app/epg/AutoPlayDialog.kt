/*
 * Shows a full-screen dialog that cannot be cancelled, with a title, a progress button and a
 * cancel label, and ends by calling one method of an AutoPlayListener. onCreate reads the title
 * argument and gets a DebounceViewModel. onViewCreated binds the host activity as the listener,
 * wires the click handlers and observes the model's loading and progress LiveData. It then runs
 * the model's update task once. The play button, its container, or loading turning false each call
 * onPlayNext and dismiss; the cancel label calls onCancel and dismisses. Views are read through an
 * id-keyed cache that is emptied when the view is destroyed.
 */
package app.epg

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.velbevel.devplayer.utils.fabbutton.FabButton
import com.player.classicoplu.R
import app.util.integerToFloat
import app.velbetor.DebounceViewModel

class AutoPlayDialog : DialogFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Holds views by resource id for the current view hierarchy only; onDestroyView clears it so
     * views from a destroyed hierarchy are not returned later.
     */
    val viewCache = mutableMapOf<Int, View>()

    var viewModel: DebounceViewModel? = null
    var mainHandler: Handler? = null
    @JvmField
    var listener: AutoPlayListener? = null
    var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no "title" key, the title is the empty string.
        title = arguments?.getString("title") ?: ""

        // ViewModelProvider(this) scopes the model to this dialog fragment, so it is not shared
        // with the activity or other fragments.
        viewModel = ViewModelProvider(this).get(DebounceViewModel::class.java)
    }

    /**
     * Implemented by the host activity, which onViewCreated casts to this type.
     */
    interface AutoPlayListener {
        fun onPlayNext()
        fun onCancel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.auto_play_dialog_layout, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        onAutoPlayStopped()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) { }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog window exists by then; with the transparent
        // background set in onCreateDialog, the layout covers the whole screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mainHandler = Handler(Looper.getMainLooper())
        // The cast throws ClassCastException if the host activity does not implement
        // AutoPlayListener.
        activity?.let { listener = it as AutoPlayListener }

        findCachedView<TextView>(R.id.tvTitle)?.text = title
        findCachedView<LinearLayout>(R.id.ll_fab)?.requestFocus()
        findCachedView<FabButton>(R.id.fabButton)?.setShadow(false)
        findCachedView<FabButton>(R.id.fabButton)?.showProgress(true)
        findCachedView<FabButton>(R.id.fabButton)?.setProgress(integerToFloat(0))
        // The container and the button run the same steps, so clicking either one plays the next
        // item.
        findCachedView<LinearLayout>(R.id.ll_fab)?.setOnClickListener {
            onAutoPlayStopped()
            listener?.onPlayNext()
            dismiss()
        }

        findCachedView<FabButton>(R.id.fabButton)?.setOnClickListener {
            onAutoPlayStopped()
            listener?.onPlayNext()
            dismiss()
        }

        findCachedView<TextView>(R.id.cancelAutoPlay)?.setOnClickListener {
            onAutoPlayStopped()
            listener?.onCancel()
            dismiss()
        }

        // LiveData sends its current value on subscription, so if loading is already false here,
        // the dialog goes to the next item at once. The viewLifecycleOwner removes the observer
        // when the view is destroyed.
        viewModel?.loading?.observe(viewLifecycleOwner) { isLoading ->
            if (!isLoading) {
                onAutoPlayStopped()
                listener?.onPlayNext()
                dismiss()
            }
        }
        viewModel?.progress?.observe(viewLifecycleOwner) { percent ->
            findCachedView<FabButton>(R.id.fabButton)?.setProgress(percent)
        }

        // Start the progress update
        viewModel?.let { model ->
            try {
                // The task is stored on the model as pendingTask and also run synchronously once
                // here.
                val isStopped = booleanArrayOf(false)
                val task = Runnable { model.updateProgress() }
                model.pendingTask = task
                if (!isStopped[0]) {
                    task.run()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Setting loading to true after a failure keeps the observer above from treating
                // the failed start as finished.
                model.loading.value = true
            }
        }
    }

    // Looks the view up once in the fragment's view and caches it by id
    fun <T : View> findCachedView(id: Int): T? {
        // The `return null` inside the lambda exits findCachedView before anything is stored, so a
        // missing view is looked up again on the next call. The cast is unchecked because T is not
        // reified, so a wrong type fails where the caller uses the result.
        return viewCache.getOrPut(id) {
            view?.findViewById(id) ?: return null
        } as T?
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        // Together with setCanceledOnTouchOutside(false), this stops both the back key and outside
        // touches from closing the dialog; only the handlers in onViewCreated dismiss it.
        isCancelable = false
        // requestFeature must run before content is added to the window, which is why it is called
        // here rather than in onViewCreated.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    fun onAutoPlayStopped() {

    }

}
