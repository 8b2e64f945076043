/*
 * Stores parental-control data in a local SQLite file through SQLiteOpenHelper, with one table of
 * locked categories and one of passwords, both tagged with a text user id. Inserts and queries
 * take the current user id from AppPrefs under "userId", falling back to "-1", so rows written
 * before a user id is stored all share that value. Each insert and query method opens its own
 * connection and closes it in finally, so a caller must not keep a cursor or handle across calls.
 * A single helper is built lazily through getInstance, and an upgrade from below version 3
 * rebuilds both tables.
 */
package app.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.CategoryModel

class ParentalControlDb(context: Context?) : SQLiteOpenHelper(context, "parental_controls_databases.db", null, 3) {
    /**
     * Connection slot shared by the query methods and recreate; it holds whatever handle the last
     * call opened, possibly already closed.
     */
    var database: SQLiteDatabase? = null
    /**
     * Column names for locked categories; each row has an integer id primary key first, so user
     * id, category id, type and name sit at positions 1 to 4, which readCategory relies on.
     */
    private object TableParentalControlTable {
        const val TB_NAME: String = "table_parental_control"
        const val TB_UserId: String = "userid"
        const val TB_CategoryId: String = "category_id"
        const val TB_CategoryType: String = "category_type"
        const val TB_CategoryName: String = "category_name"
    }

    /**
     * Column names for password rows; insert fills only userid and password, so hint, question and
     * answer stay null.
     */
    private object TableParentalPasswordTable {
        const val TB_NAME: String = "table_parental_controls_password"
        const val TB_UserId: String = "userid"
        const val TB_Password: String = "password"
        const val TB_PasswordHint: String = "password_hint"
        const val TB_SecurityQuestion: String = "security_question"
        const val TB_SecurityAnswer: String = "security_answer"
    }

    /**
     * Called by the helper when the file is first created and by recreate after the drops; IF NOT
     * EXISTS makes a repeat call on an existing schema do nothing.
     */
    override fun onCreate(p0: SQLiteDatabase?) {
        p0?.execSQL("CREATE TABLE IF NOT EXISTS ${TableParentalControlTable.TB_NAME}(id INTEGER PRIMARY KEY," +
                "${TableParentalControlTable.TB_UserId} TEXT ," +
                "${TableParentalControlTable.TB_CategoryId} TEXT ," +
                "${TableParentalControlTable.TB_CategoryType} TEXT ," +
                "${TableParentalControlTable.TB_CategoryName} TEXT )")

        p0?.execSQL("CREATE TABLE IF NOT EXISTS ${TableParentalPasswordTable.TB_NAME}(id INTEGER PRIMARY KEY," +
                "${TableParentalPasswordTable.TB_UserId} TEXT ," +
                "${TableParentalPasswordTable.TB_Password} TEXT ," +
                "${TableParentalPasswordTable.TB_PasswordHint} TEXT ," +
                "${TableParentalPasswordTable.TB_SecurityQuestion} TEXT ," +
                "${TableParentalPasswordTable.TB_SecurityAnswer} TEXT )")
    }

    /**
     * Any old version below 3 drops and rebuilds both tables, losing stored categories and
     * passwords. The upgrade connection is put in database so recreate reuses it, because asking
     * the helper for writableDatabase while it is upgrading is rejected; recreate leaves it open
     * because the helper runs upgrades in a transaction.
     */
    override fun onUpgrade(p0: SQLiteDatabase?, p1: Int, p2: Int) {
        try {
            if (p1 < 3){
                database = p0
                recreate()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * When isFromPassword is true the password comes from categoryModel.imageUrl and the row goes
     * to the password table. Returns the new row id, or -1 if the insert fails or throws. The
     * connection is closed before returning.
     */
    fun insert(categoryModel: CategoryModel, isFromPassword:Boolean): Long {
        val db = this.writableDatabase
        db?.beginTransaction()
        var nInsert:Long = -1
        try {
            val cv = ContentValues()
            // A missing prefs or key gives "-1", so the row is stored under that user id.
            val userId = AppPrefs.prefs?.getString("userId", "-1") ?: "-1"
            cv.put(TableParentalControlTable.TB_UserId, userId)

            // Each branch puts only columns that exist in its target table, since an unknown
            // column makes SQLiteDatabase.insert fail and return -1.
            if (isFromPassword){
                cv.put(TableParentalPasswordTable.TB_Password, categoryModel.imageUrl)
            }else{
                cv.put(TableParentalControlTable.TB_CategoryId, categoryModel.categoryId)
                cv.put(TableParentalControlTable.TB_CategoryType, categoryModel.categoryType)
                cv.put(TableParentalControlTable.TB_CategoryName, categoryModel.categoryName)
            }

            if (db != null) {
                nInsert = db.insert(if (isFromPassword)TableParentalPasswordTable.TB_NAME else TableParentalControlTable.TB_NAME, null, cv)
            }
            // Reached only when nothing threw; endTransaction in finally then commits, and
            // otherwise rolls back.
            db?.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db?.endTransaction()
            db?.close()
        }
        return nInsert
    }

    /**
     * Looks only in the category table for the current user. With isFromPassword true any row of
     * that user counts; otherwise the first argument is matched against category_type and the
     * second against category_id, and a null argument is bound as the text "null" through
     * toString. Exceptions are swallowed and give false.
     */
    fun exists(userId: String?, movieID: String?,isFromPassword:Boolean) : Boolean {
        var exists = false
        var cursor: Cursor? = null
        database = this.readableDatabase
        val lastuserID = AppPrefs.prefs?.getString("userId", "-1") ?: "-1"
        var exeFav  = "SELECT * FROM ${TableParentalControlTable.TB_NAME} WHERE ${TableParentalControlTable.TB_UserId}=?"
        var exeArgs = arrayOf(lastuserID)

        if (isFromPassword) {
            exeFav  = "SELECT * FROM ${TableParentalControlTable.TB_NAME} WHERE ${TableParentalControlTable.TB_UserId}=?"
            exeArgs = arrayOf(lastuserID)
        } else {
            exeFav = "SELECT * FROM ${TableParentalControlTable.TB_NAME} WHERE ${TableParentalControlTable.TB_UserId}=? AND ${TableParentalControlTable.TB_CategoryType}=? AND ${TableParentalControlTable.TB_CategoryId}=?"
            exeArgs = arrayOf(lastuserID, userId.toString(), movieID.toString())
        }

        try {
            cursor = database?.rawQuery(exeFav, exeArgs)
            cursor?.moveToFirst()
            // count covers every matching row, so one match or several both give true.
            if (cursor != null && cursor.count > 0) {
                exists = true
            }
        } catch (ignored: Exception) {

        } finally {
            cursor?.close()
            database?.close()
        }
        return exists
    }

    /**
     * Uses the stored database if one is set and open, otherwise opens a writable one. The password table
     * is dropped first, then the category table, then both are rebuilt. The connection is closed
     * unless it is inside a transaction, as it is during an upgrade.
     */
    fun recreate() {
        if (database?.isOpen != true) {
            database = this.writableDatabase
        }
        try {
            database?.execSQL("DROP TABLE IF EXISTS ${TableParentalPasswordTable.TB_NAME}")
            database?.execSQL("DROP TABLE IF EXISTS ${TableParentalControlTable.TB_NAME}")

            database?.let { onCreate(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (database?.inTransaction() != true) {
                database?.close()
            }
        }
    }

    /**
     * Expects a cursor already on a row of the category table; the id at position 0 is not read.
     */
    fun readCategory(cursor: Cursor): CategoryModel {
        val category = CategoryModel()
        category.userId = getColumnString(cursor, TableParentalControlTable.TB_UserId, 1)
        category.categoryId = getColumnString(cursor, TableParentalControlTable.TB_CategoryId, 2)
        category.categoryType = getColumnString(cursor, TableParentalControlTable.TB_CategoryType, 3)
        category.categoryName = getColumnString(cursor, TableParentalControlTable.TB_CategoryName, 4)

        return category
    }

    /**
     * Selects category rows. fromWhere "all" returns every user's rows with no arguments; any
     * other non-empty value also filters on category_type, e.g. "live" with userId "7" binds ["7",
     * "live"]; an empty value, or fromPassword true, filters by user only. Returns an empty list
     * when nothing matches and null when the query throws.
     */
    fun getCategories(fromWhere:String,fromPassword:Boolean): ArrayList<CategoryModel>? {
        val categoryList: ArrayList<CategoryModel> = ArrayList()
        var selectQuery = ""
        var selectArgs: Array<String>? = null
        var cursor: Cursor? = null
        database = this.readableDatabase
        // The read runs inside a transaction that finally ends, so an exception before
        // setTransactionSuccessful rolls it back; nothing is written either way.
        database?.beginTransaction()
        if (fromPassword) {
            selectArgs = arrayOf(AppPrefs.prefs?.getString("userId", "-1") ?: "-1")
            selectQuery = "SELECT * FROM ${TableParentalControlTable.TB_NAME} WHERE ${TableParentalControlTable.TB_UserId}=?"
        } else {
            selectQuery = if (fromWhere == "all") {
                "SELECT * FROM ${TableParentalControlTable.TB_NAME}"
            }  else if (fromWhere.isNotEmpty())  {
                selectArgs = arrayOf(AppPrefs.prefs?.getString("userId", "-1") ?: "-1", fromWhere)
                "SELECT * FROM ${TableParentalControlTable.TB_NAME} WHERE ${TableParentalControlTable.TB_UserId}=? AND ${TableParentalControlTable.TB_CategoryType}=?"
            } else  {
                selectArgs = arrayOf(AppPrefs.prefs?.getString("userId", "-1") ?: "-1")
                "SELECT * FROM ${TableParentalControlTable.TB_NAME} WHERE ${TableParentalControlTable.TB_UserId}=?"
            }
        }
        try {
            cursor = database?.rawQuery(selectQuery, selectArgs)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    categoryList.add(readCategory(cursor))
                } while (cursor.moveToNext())
            }
            database?.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            // finally still closes the cursor and connection before null is returned.
            return null
        } finally {
            cursor?.close()
            database?.endTransaction()
            database?.close()
        }
        return categoryList
    }

    /**
     * Reads the password column of the first row the cursor returns from the password table.
     * fromWhere "all" looks at every user's rows, any other value only at the current user's.
     * Returns "" when no row matches or the query throws.
     */
    fun getPassword(fromWhere:String): String? {
        var password = ""
        var selectQuery = ""
        var selectArgs: Array<String>? = null
        var cursor: Cursor? = null
        database = this.readableDatabase
        database?.beginTransaction()
        selectQuery = if (fromWhere == "all") {
            "SELECT * FROM ${TableParentalPasswordTable.TB_NAME}"
        }  else  {
            selectArgs = arrayOf(AppPrefs.prefs?.getString("userId", "-1") ?: "-1")
            "SELECT * FROM ${TableParentalPasswordTable.TB_NAME} WHERE ${TableParentalPasswordTable.TB_UserId}=?"
        }

        try {
            cursor = database?.rawQuery(selectQuery, selectArgs)
            if (cursor != null && cursor.moveToFirst()) {
                password = cursor.getString(cursor.getColumnIndex(TableParentalPasswordTable.TB_Password))
            }
            database?.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            database?.endTransaction()
            database?.close()
        }
        return password
    }

    // Falls back to the given column position when the column name is not found
    fun getColumnString(cursor: Cursor, columnName: String, default: Int): String {
        // getColumnIndex gives -1 for an unknown name; the fallback position must then be a valid
        // column or getString throws, e.g. a cursor without category_name reads position 4
        // instead.
        var columnIndex = cursor.getColumnIndex(columnName)
        if (columnIndex <= -1) columnIndex = default
        return cursor.getString(columnIndex)
    }

    /**
     * getInstance builds the helper from AppActivity.appContext on first use and returns that same
     * one afterwards; instance is public and can be replaced or cleared directly.
     */
    companion object {
        @JvmField
        var instance: ParentalControlDb? = null
        @JvmStatic
        fun getInstance(): ParentalControlDb {
            return instance ?: ParentalControlDb(AppActivity.appContext).apply {
                instance = this
            }
        }
    }

}
