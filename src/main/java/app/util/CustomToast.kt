/*
 * Builds toasts from a custom layout holding an icon and a text view, styled by a numeric type.
 * makeText inflates the layout, picks icon and background, and keeps the layout in toastView so
 * the setText overrides can find the text view by id later. A CustomToast built any other way has
 * no toastView, and its setText throws.
 */
package app.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.player.classicoplu.R

class CustomToast(val toastContext: Context) : Toast(toastContext) {
    var toastView: View? = null

    companion object {
        @JvmStatic
        fun makeText(context: Context, message: String?, duration: Int, type: Int): CustomToast {
            val toast = CustomToast(context)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with no parent, so the layout params of the layout's root element are not
            // applied.
            val layout = inflater.inflate(R.layout.custom_toast_container, null)

            val imageView = layout.findViewById<ImageView>(R.id.icon)
            val textView = layout.findViewById<TextView>(R.id.text)

            // Type 1 gives the tick on the success background, 2 the alert on the warn background,
            // and 3 the error icon on the error background. Any other value, for example 0 or 4,
            // falls back to the information style.
            when (type) {
                1 -> {
                    imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_right_tick))
                    layout.background = ContextCompat.getDrawable(context, R.drawable.custom_toast_success_background)
                }
                2 -> {
                    imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_alert))
                    layout.background = ContextCompat.getDrawable(context, R.drawable.custom_toast_warn_background)
                }
                3 -> {
                    imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_error))
                    layout.background = ContextCompat.getDrawable(context, R.drawable.custom_toast_error_background)
                }
                else -> {
                    imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_information))
                    layout.background = ContextCompat.getDrawable(context, R.drawable.custom_toast_info_background)
                }
            }

            textView.text = message
            toast.duration = duration
            toast.view = layout
            toast.toastView = layout
            return toast
        }
    }

    /**
     * Resolves the string through the context the toast was built with and hands it to the
     * CharSequence overload, so it throws in the same way when toastView is null.
     */
    override fun setText(resId: Int) {
        val text = toastContext.getString(resId)
        setText(text)
    }

    override fun setText(s: CharSequence) {
        if (toastView == null) {
            throw RuntimeException("This Toast was not created with Toast.makeText()")
        }
        val textView = toastView!!.findViewById<TextView>(R.id.text)
        textView.text = s
    }
}
