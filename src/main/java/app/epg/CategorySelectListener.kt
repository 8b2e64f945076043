/*
 * Forwards a category click from CategoryAdapter2 to StreamFragment, then rebuilds the fragment's
 * category list unless the "isStreamSmallView" preference is explicitly false.
 */
package app.epg

import app.database.AppPrefs
import app.ui.CategoryAdapter2
import com.velbevel.devplayer.models.CategoryModel

class CategorySelectListener(
    private val fragment: StreamFragment
) : CategoryAdapter2.CategoryClickListener {

    override fun onClick(model: CategoryModel) {
        fragment.onCategorySelected(model)

        val prefs = AppPrefs.sharedPreferences
        if (prefs == null || prefs.getBoolean("isStreamSmallView", true)) {
            fragment.initCategoryList()
        }
    }
}
