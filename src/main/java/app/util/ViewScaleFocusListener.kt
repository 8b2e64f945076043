/*
 * Scales a view on focus: its width animates to focusedScale and its height to 102% over 150 ms,
 * and on blur both return to 1.0. It acts on its view property rather than the view passed in.
 */
package app.util

import android.animation.ObjectAnimator
import android.view.View

class ViewScaleFocusListener(
    var view: View?,
    var focusedScale: Float
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            // With a focusedScale of 1.05 the view grows 5% in width, while its height always
            // grows 2%.
            animateScaleX(focusedScale)
            animateScaleY(1.02f)
        } else {
            animateScaleX(1.0f)
            animateScaleY(1.0f)

            if (hasFocus) {
                val alpha = if (hasFocus) 0.6f else 0.5f
                val animatorA = ObjectAnimator.ofFloat(view, "alpha", alpha)
                animatorA.duration = 150
                animatorA.start()
            }
        }
    }

    fun animateScaleX(scale: Float) {
        val animator = ObjectAnimator.ofFloat(view, "scaleX", scale)
        animator.duration = 150
        animator.start()
    }
    fun animateScaleY(scale: Float) {
        val animator = ObjectAnimator.ofFloat(view, "scaleY", scale)
        animator.duration = 150
        animator.start()
    }
}
