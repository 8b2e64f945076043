/*
 * Expands a truncated description when its "show more" span is clicked. The description view gets
 * the full text plus a "show less" tail, tinted with the theme accent. Clicking that tail puts the
 * stored collapsed string back.
 */
package app.callbacks

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.velbevel.devplayer.activities.ShowSeriesDetailActivity
import com.player.classicoplu.R

class ShowMoreSpan2(
    val text: String,
    val activity: ShowSeriesDetailActivity,
    val string: SpannableString
) : ClickableSpan() {

    @SuppressLint("ResourceAsColor")
    override fun onClick(textView: View) {
        // For a 100-character text, the result is 109 characters long. The spans below cover
        // indices 100 to 109, exactly the appended "show less".
        val spannableString = SpannableString(text + "show less")
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                // Restores the collapsed SpannableString passed in. That string still carries this
                // span, so the user can expand again.
                activity.findViewById<TextView>(R.id.tvMovieDescription)?.text = string
                // Without LinkMovementMethod, the TextView would not send taps to ClickableSpans.
                activity.findViewById<TextView>(R.id.tvMovieDescription)?.movementMethod =
                    LinkMovementMethod.getInstance()
            }
        }
        val typedValue = TypedValue()
        // The accent attribute is resolved with references followed, and typedValue.data is then
        // used directly as the colour int.
        activity.theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
        val color = typedValue.data
        spannableString.setSpan(
            clickableSpan,
            text.length,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(color),
            text.length,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        activity.findViewById<TextView>(R.id.tvMovieDescription)?.text = spannableString
        activity.findViewById<TextView>(R.id.tvMovieDescription)?.movementMethod =
            LinkMovementMethod.getInstance()
    }
}
