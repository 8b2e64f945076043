/*
 * Builds the live category list from the query layer and publishes it to categories. Unless hidden
 * by preferences, an uncategorized entry with id -2 is appended at the end and a favourites entry
 * with id -3 is inserted first, each only when its runQuery check returns true.
 */
package app.velbetor

import app.database.AppPrefs
import com.velbevel.devplayer.models.CategoryModel

suspend fun VelbeTorViewModel.getLiveChannelCategory(unCat: String, favLive: String) {
    val liveCategoryList = contentQueries.getCategories("live", "live")
    if (AppPrefs.prefs?.getBoolean("hideUnCategoryLiveEnable", false) != true) {
        if (contentQueries.runQuery("-2", "live", "live")
        ) {
            val model = CategoryModel()
            model.categoryName = unCat
            model.categoryId = "-2"
            liveCategoryList.add(model)
        }
    }
    if (AppPrefs.prefs?.getBoolean("hideFavLive", false) != true) {
        if (contentQueries.runQuery("-3", "favourite", "live")
        ) {
            val model = CategoryModel()
            model.categoryName = favLive
            model.categoryId = "-3"
            liveCategoryList.add(0, model)
        }
    }
    categories.value = liveCategoryList
}
