/*
 * Collapses an expanded description by restoring the stored preview SpannableString, whose expand
 * span is still attached, so the text can be expanded again.
 */
package app.ui

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

class CollapseTextSpan internal constructor(
    val holder: EpgAdapter.EpgViewHolder,
    val spannableText: SpannableString
) : ClickableSpan() {

    override fun onClick(textView: View) {
        holder.descriptionView.text = spannableText
        holder.descriptionView.movementMethod = LinkMovementMethod.getInstance()
    }
}
