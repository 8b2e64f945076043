/*
 * One process-wide holder; the list stays null until some code assigns it.
 */
package app.cache

import com.velbevel.devplayer.models.CategoryModel

/** The live categories last loaded, kept until a change to live content clears them. */
object LiveCache {
    @JvmField
    var categoryList: ArrayList<CategoryModel>? = null
}
