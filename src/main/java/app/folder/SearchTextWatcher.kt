/*
 * Filters the folder adapter live as the search text changes, passing the no-data view along so
 * the adapter can show it.
 */
package app.folder

import android.text.Editable
import android.text.TextWatcher
import com.player.classicoplu.R

class SearchTextWatcher(private val fragment: FolderListFragment) : TextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // adapter stays null until a load succeeds, so typing before then changes nothing.
        val adapter = fragment.adapter
        adapter?.filter(s.toString(), fragment.requireView().findViewById(R.id.ll_no_data_found))
    }

    override fun afterTextChanged(s: Editable) {
        // Not used
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Not used
    }
}
