/*
 * Restyles a button on focus changes: gaining focus widens it to 102% over 150 ms and sets the
 * focused background and white text; losing focus animates width and height back to 1.0 and sets
 * the unfocused background and accent-coloured text. A resource left null falls back to a default
 * drawable, and the button property, not the view passed in, is what changes.
 */
package app.util

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import com.player.classicoplu.R

class ButtonFocusListener(
    var button: Button?,
    var context: Context,
    val unfocusedColorRes: Int?,
    val focusedColorRes: Int?
) : View.OnFocusChangeListener {

    constructor(button: Button?, context: Context, unused1: Int?, unused2: Int?, unused3: Int) :
        this(button, context, null, null)

    /** The default drawables (button1_drawable focused, button2_drawable blurred). */
    constructor(button: Button?, context: Context) : this(button, context, null, null)

    override fun onFocusChange(v: View, hasFocus: Boolean) {
         if (hasFocus) {
            animateScaleX(1.02f)
            val focusedIcon = focusedColorRes ?: R.drawable.button1_drawable
            button?.background = ContextCompat.getDrawable(context, focusedIcon)
            button?.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
        } else {
            animateScaleX(1.0f)
            // Height is reset on blur even though gaining focus never changes it.
            val animatorY = ObjectAnimator.ofFloat(button, "scaleY", 1.0f)
            animatorY.duration = 150
            animatorY.start()

            if (hasFocus) {
                val alpha = if (hasFocus) 0.6f else 0.5f
                val animatorA = ObjectAnimator.ofFloat(button, "alpha", alpha)
                animatorA.duration = 150
                animatorA.start()
            }

            val unfocusedIcon = unfocusedColorRes ?: R.drawable.button2_drawable
            button?.background = ContextCompat.getDrawable(context, unfocusedIcon)
            button?.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        }
    }

    fun animateScaleX(scale: Float) {
        val animator = ObjectAnimator.ofFloat(button, "scaleX", scale)
        animator.duration = 150
        animator.start()
    }
}
