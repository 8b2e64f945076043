/*
 * Applies a clicked category to the stream screen, then re-runs the screen's category setup unless
 * the small-view preference is stored as false.
 */
package app.callbacks

import app.database.AppPrefs
import app.ui.CategoryAdapter2
import com.velbevel.devplayer.activities.StreamActivity
import com.velbevel.devplayer.models.CategoryModel

class CategorySelectListener(
    val activity: StreamActivity
) : CategoryAdapter2.CategoryClickListener {

    override fun onClick(model: CategoryModel) {
        activity.selectCategory(model)

        val prefs = AppPrefs.prefs
        // Null prefs or an absent key both lead to the setup call.
        if (prefs == null || prefs.getBoolean("isStreamSmallView", true)) {
            activity.setupCategories()
        }
    }
}
