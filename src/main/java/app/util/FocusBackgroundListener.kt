/*
 * Swaps a view's drawable when focus changes, after first passing the new state to the optional
 * FocusListener. An ImageView gets its image drawable replaced and any other view its background.
 * The view changed is targetView, not the one passed to onFocusChange.
 */
package app.util

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.callbacks.FocusListener

class FocusBackgroundListener(
    var targetView: View?,
    alphaUnused: Float,
    val unfocusedDrawable: Drawable?,
    val focusedDrawable: Drawable?,
    val focusCallback: FocusListener?
) : View.OnFocusChangeListener {

    @SuppressLint("ResourceType")
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        focusCallback?.onFocusChanged(hasFocus)

        if (hasFocus) {
            // A null drawable clears the image or background. A null targetView is not an
            // ImageView, so it takes the else branch, where the safe call does nothing.
            if (targetView is ImageView) {
                (targetView as ImageView).setImageDrawable(focusedDrawable)
            } else {
                targetView?.background = focusedDrawable
            }
        } else {
            if (targetView is ImageView) {
                (targetView as ImageView).setImageDrawable(unfocusedDrawable)
            } else {
                targetView?.background = unfocusedDrawable
            }

            if (hasFocus) {
                val alpha = if (hasFocus) 0.6f else 0.5f
                val animator = ObjectAnimator.ofFloat(targetView, "alpha", alpha)
                animator.duration = 150
                animator.start()
            }
        }
    }
}
