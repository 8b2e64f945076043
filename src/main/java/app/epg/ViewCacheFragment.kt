/*
 * Base fragment with an id-to-view cache that is emptied through the overridable clearViewCache
 * whenever its view is destroyed.
 */
package app.epg

import android.view.View
import androidx.fragment.app.Fragment

open class ViewCacheFragment : Fragment() {
    val viewCache = mutableMapOf<Int, View>()

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache.clear()
    }
}
