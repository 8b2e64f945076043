/*
 * Styles a button as focus changes: on gain its width grows to 105% over 150 ms and the focused
 * background is set at once; on loss width and height animate back to 1.0 and the unfocused
 * background returns. It changes its button property, not the view passed to onFocusChange.
 */
package app.util

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat

class ButtonBackgroundFocusListener(
    var button: Button?,
    var context: Context,
    val focusedDrawableRes: Int,
    val unfocusedDrawableRes: Int
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
         if (hasFocus) {
            animateScaleX(1.05f)
            button?.background = ContextCompat.getDrawable(context, focusedDrawableRes)
        } else {
            animateScaleX(1.0f)
            // Height is reset on blur even though gaining focus never changes it, so a scaleY set
            // elsewhere is undone here.
            val animatorY = ObjectAnimator.ofFloat(button, "scaleY", 1.0f)
            animatorY.duration = 150
            animatorY.start()

            if (hasFocus) {
                val alpha = if (hasFocus) 0.6f else 0.5f
                val animatorA = ObjectAnimator.ofFloat(button, "alpha", alpha)
                animatorA.duration = 150
                animatorA.start()
            }

            button?.background = ContextCompat.getDrawable(context, unfocusedDrawableRes)
        }
    }

    /**
     * An ObjectAnimator given one value starts from the property's current value, so a blur during
     * the grow animation shrinks from wherever the width had reached.
     */
    fun animateScaleX(scale: Float) {
        val animator = ObjectAnimator.ofFloat(button, "scaleX", scale)
        animator.duration = 150
        animator.start()
    }
}
