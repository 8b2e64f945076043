/*
 * Every callback carries the request's type, so one listener can serve several requests; both
 * loaded lists may be null.
 */
package app.listeners

import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel

/** Results of the panel's category and stream requests; type names the request. */
interface CategoryListener {
    fun onCategoriesLoaded(categories: ArrayList<CategoryModel>?, type: String)
    fun onStreamsLoaded(streams: ArrayList<StreamDataModel>?, type: String)
    fun onError(type: String)
}
