/*
 * Highlights a text view on focus: its width animates to focusedScale and its height to 102% over
 * 150 ms, and the text turns accent-coloured. On blur both scales return to 1.0 and the text turns
 * black.
 */
package app.util

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.player.classicoplu.R

class TextFocusListener(
    var textView: TextView?,
    var context: Context,
    var focusedScale: Float
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
         if (hasFocus) {
            // Width and height scale separately, so a focusedScale of 1.1 makes the text 10% wider
            // but only 2% taller.
            animateScaleX(focusedScale)
            animateScaleY(1.02f)
            textView?.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else {
            animateScaleX(1.0f)
            animateScaleY(1.0f)

            if (hasFocus) {
                val alpha = if (hasFocus) 0.6f else 0.5f
                val animatorA = ObjectAnimator.ofFloat(textView, "alpha", alpha)
                animatorA.duration = 150
                animatorA.start()
            }

            textView?.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        }
    }

    /**
     * Each call starts a new animator from the property's current value, so an interrupted
     * animation carries on from where it stopped.
     */
    fun animateScaleX(scale: Float) {
        val animator = ObjectAnimator.ofFloat(textView, "scaleX", scale)
        animator.duration = 150
        animator.start()
    }
    fun animateScaleY(scale: Float) {
        val animator = ObjectAnimator.ofFloat(textView, "scaleY", scale)
        animator.duration = 150
        animator.start()
    }
}
