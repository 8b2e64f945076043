/*
 * One process-wide holder whose list is null until code assigns it.
 */
package app.cache

import com.velbevel.devplayer.models.CategoryModel

/** The movie categories last loaded, kept until a change to movies clears them. */
object MovieCache {
    @JvmField
    var categoryList: ArrayList<CategoryModel>? = null
}
