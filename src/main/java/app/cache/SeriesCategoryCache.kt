/*
 * One process-wide holder; the list is null until assigned, and Java reads it as a plain field.
 */
package app.cache

import com.velbevel.devplayer.models.CategoryModel

/** The series categories last loaded, kept until a change to series clears them. */
object SeriesCategoryCache {
    @JvmField
    var categoryList: ArrayList<CategoryModel>? = null
}
