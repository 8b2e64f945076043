/*
 * Clickable spans that switch the movie description view between its shortened text and the full
 * text. ExpandDescriptionSpan sits on the "view more" tail of the short text. Clicking it shows
 * the full text with a "show less" tail that carries a CollapseDescriptionSpan. That span puts the
 * original short spannable back with its own expand span still attached, so the two clicks can
 * alternate any number of times.
 */
package app.callbacks

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.velbevel.devplayer.activities.ShowMovieDetailActivity
import com.player.classicoplu.R

class ExpandDescriptionSpan(
    private val text: String,
    private val activity: ShowMovieDetailActivity,
    private val spannedText: SpannableString
) : ClickableSpan() {

    @SuppressLint("ResourceAsColor")
    override fun onClick(widget: View) {
        // Example: a 200-character text gives a 209-character string, and both spans cover
        // positions 200 to 209, the "show less" tail.
        val fullDescriptionSpannable = SpannableString("$text" + "show less")

        val tempClickable = CollapseDescriptionSpan(activity, spannedText)
        val typedValue = TypedValue()
        activity.theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
        val color = typedValue.data

        fullDescriptionSpannable.setSpan(
            tempClickable,
            text.length, // index to start the span
            fullDescriptionSpannable.length, // index to end the span
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        fullDescriptionSpannable.setSpan(
            ForegroundColorSpan(color),
            text.length, // index to start the span
            fullDescriptionSpannable.length, // index to end the span
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        activity.findViewById<TextView?>(R.id.tvMovieDescription)?.text = fullDescriptionSpannable
        // LinkMovementMethod is needed for the text view to pass taps to the clickable span.
        activity.findViewById<TextView?>(R.id.tvMovieDescription)?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * spannedText is the same shortened spannable the caller built, and it is reused on every
     * collapse rather than rebuilt.
     */
    class CollapseDescriptionSpan(
        private val activity: ShowMovieDetailActivity,
        private val spannedText: SpannableString
    ) :
        ClickableSpan() {


        override fun onClick(widget: View) {
            activity.findViewById<TextView?>(R.id.tvMovieDescription)?.text = spannedText
            activity.findViewById<TextView?>(R.id.tvMovieDescription)?.movementMethod = LinkMovementMethod.getInstance()

        }
    }
}
