/*
 * Builds the category list for the parental-control screen and marks the categories already stored
 * as controlled. Categories of the given type come from StreamDbHelper, plus an "UnCategories"
 * entry with id -2 when runQuery for it returns true. Stored rows are read from
 * table_parental_control inside a transaction, then each list entry whose id matches a stored row
 * gets isSelected set before the list is published.
 */
package app.velbetor

import android.database.Cursor
import app.database.AppPrefs
import app.database.ParentalControlDb
import app.database.StreamDbHelper
import com.velbevel.devplayer.models.CategoryModel

suspend fun VelbeTorViewModel.getParentalControlCategory(value: String, id: String, isL_Cat: Boolean) {
    val parentalControlModelList: ArrayList<CategoryModel> = ArrayList()
    val categoryList = StreamDbHelper.getInstance().getCategories(value, value, isL_Cat)
    for (categoryModel in categoryList) {
        contentQueries.runQuery(categoryModel.categoryId, value, value)
        parentalControlModelList.add(categoryModel)
    }
    if (contentQueries.runQuery("-2", value, value)
    ) {
        val model = CategoryModel()
        model.categoryName = "UnCategories"
        model.categoryId = "-2"
        parentalControlModelList.add(model)
    }
    // An empty list returns early, leaving categories unchanged and the parental database
    // untouched.
    if (parentalControlModelList.isEmpty()) return
    val parentalDb = ParentalControlDb.getInstance()
    val categoryModleList = ArrayList<CategoryModel>()
    val db = parentalDb.readableDatabase
    parentalDb.database = db
    parentalDb.database?.beginTransaction()
    val SELECT: String
    val selectionArgs: Array<String>?
    if (value == "all") {
        SELECT = "SELECT * FROM table_parental_control"
        selectionArgs = null
    } else {
        val userId = AppPrefs.prefs?.getString("userId", "-1") ?: "-1"
        if (value.isNotEmpty()) {
            SELECT = "SELECT * FROM table_parental_control WHERE userid=? AND category_type=?"
            selectionArgs = arrayOf(userId, value)
        } else {
            SELECT = "SELECT * FROM table_parental_control WHERE userid=?"
            selectionArgs = arrayOf(userId)
        }
    }
    var cursor: Cursor? = null
    try {
        cursor = parentalDb.database?.rawQuery(SELECT, selectionArgs)
        if (cursor != null && cursor.moveToFirst()) {
            do {
                categoryModleList.add(parentalDb.readCategory(cursor))
            } while (cursor.moveToNext())
        }
        parentalDb.database?.setTransactionSuccessful()
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // Closes the cursor before ending the transaction and closing the database, even when the
        // read throws.
        cursor?.close()
        parentalDb.database?.endTransaction()
        parentalDb.database?.close()
    }
    // Mark the categories that are stored as parental-controlled
    for (pM in categoryModleList) {
        for (cM in parentalControlModelList) {
            if (pM.categoryId == cM.categoryId) {
                cM.isSelected = true
            }
        }
    }
    categories.value = parentalControlModelList
}
