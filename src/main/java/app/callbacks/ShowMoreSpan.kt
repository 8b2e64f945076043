/*
 * Expands a collapsed description when its link is tapped: the description view gets the full text
 * followed by an accent-colored "show less" link, and tapping that link puts back the spannable
 * passed in. Both states set LinkMovementMethod so the view passes taps on to its clickable spans.
 */
package app.callbacks

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import com.velbevel.devplayer.activities.ShowSeriesDetailActivity
import com.player.classicoplu.R

class ShowMoreSpan(
    private val text: String,
    private val activity: ShowSeriesDetailActivity,
    private val spannable: SpannableString
) : ClickableSpan() {

    override fun onClick(textView: View) {
        val spanString = SpannableString(text + "show less")

        // Restores the collapsed description when "show less" is clicked
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                activity.findViewById<TextView>(R.id.tv_description)?.text = spannable
                activity.findViewById<TextView>(R.id.tv_description)?.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        val typedValue = TypedValue()
        val theme = activity.theme
        // Reads the theme's colorAccent, resolving references, so the link takes the app's accent
        // color.
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
        @ColorInt val color = typedValue.data

        // Both spans cover only the appended words: for the text "Plot." of length 5 they span
        // offsets 5 to 14, the nine characters of "show less".
        spanString.setSpan(
            clickableSpan,
            text.length,
            spanString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spanString.setSpan(
            ForegroundColorSpan(color),
            text.length,
            spanString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Set the text and make the TextView clickable
        activity.findViewById<TextView>(R.id.tv_description)?.text = spanString
        activity.findViewById<TextView>(R.id.tv_description)?.movementMethod = LinkMovementMethod.getInstance()
    }
}
