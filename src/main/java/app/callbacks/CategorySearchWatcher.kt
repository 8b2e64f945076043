/*
 * Forwards the whole field text to the category activity's search on every change, including
 * deletions; the before and after hooks do nothing.
 */
package app.callbacks

import android.text.Editable
import android.text.TextWatcher
import com.velbevel.devplayer.activities.CategoryActivity

class CategorySearchWatcher(
    val activity: CategoryActivity
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        activity.applySearch(s.toString())
    }

    override fun afterTextChanged(s: Editable) {}
}
