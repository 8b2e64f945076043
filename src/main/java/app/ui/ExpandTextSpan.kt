/*
 * Expands a truncated description: a tap shows the full text followed by an accent-coloured "show
 * less" link whose CollapseTextSpan restores the preview this span came from, so the two spans
 * alternate on the same TextView.
 */
package app.ui

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.player.classicoplu.R

class ExpandTextSpan internal constructor(
    val text: String,
    val epgAdapter: EpgAdapter,
    val holder: EpgAdapter.EpgViewHolder,
    val spannableText: SpannableString
) : ClickableSpan() {

    override fun onClick(textView: View) {
        val span = SpannableString("$text" + "show less")
        // The link runs from the end of the full text to the end of the string, e.g. a
        // 200-character text puts "show less" at 200-209.
        span.setSpan(
            CollapseTextSpan(holder, spannableText), text.length
            , span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    epgAdapter.context,
                    R.color.colorAccent
                )
            ), text.length
            , span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.descriptionView.text = span
        holder.descriptionView.movementMethod = LinkMovementMethod.getInstance()
    }
}
