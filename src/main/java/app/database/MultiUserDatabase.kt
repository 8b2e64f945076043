/*
 * Stores saved user profiles (name, username, password, url, type) in the SQLite table
 * multi_users, where a generated userid is the key, behind one shared helper from getInstance.
 * Each method opens the database through writableDatabase or readableDatabase and keeps it in the
 * shared database field. It then closes it in a finally block, so no connection stays open between
 * calls. Lookups match all five profile fields exactly, and cursorToModel turns each row back into
 * a MultiUserDBModel. Opening a database older than version 3 rebuilds the table empty.
 */
package app.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteFullException
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import app.util.logout
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.MultiUserDBModel
import java.util.Random
import java.util.UUID
import java.util.regex.Matcher
import java.util.regex.Pattern

class MultiUserDatabase(var context: Context?) : SQLiteOpenHelper(context, "MultiUsers.db", null, 3) {

    var database: SQLiteDatabase? = null
    /**
     * userid is the primary key, and insertUser never writes auto_id, so a row is identified only
     * by its generated userid.
     */
    var createTableSql = "CREATE TABLE IF NOT EXISTS " +
            "multi_users(" +
            "auto_id INTEGER ," +
            "name TEXT,"+
            "username TEXT,"+
            "password TEXT,"+
            "type TEXT,"+
            "image TEXT,"+
            "userid TEXT PRIMARY KEY,"+
            "url TEXT" +
            ")"

    companion object{
        @JvmField
        var instance:MultiUserDatabase?=null
        @JvmStatic
        fun getInstance():MultiUserDatabase{
            if (instance ==null){
                instance= MultiUserDatabase(AppActivity.appContext)
            }
            return instance!!
        }
    }


    fun insertUser(model: MultiUserDBModel){
        database=writableDatabase
        try {
            database?.apply {
                val cv=ContentValues()
                // random id with the dashes stripped
                val randomId:String=UUID.randomUUID().toString()+Random().nextInt(100)
                var uid=""
                if (randomId.contains("-")){
                    val ptr:Pattern= Pattern.compile("-")
                    val mtch:Matcher= ptr.matcher(randomId)
                    uid=mtch.replaceAll("")
                }
                cv.put("userid",uid)
                cv.put("username",model.p1)
                cv.put("password",model.p2)
                cv.put("url",model.p3)
                cv.put("name",model.name)
                cv.put("type",model.type)
                // SQLiteDatabase.insert reports a failure such as a duplicate userid by returning
                // -1 instead of throwing, so such a failure reaches neither catch block.
                insert("multi_users", null,cv)
            }

        }catch (e:SQLiteFullException){
                e.printStackTrace()
        }catch (e:Exception){
                e.printStackTrace()
            }finally {
                database?.close()
            }
    }

    fun userExists(model: MultiUserDBModel):Boolean{
        var cursor:Cursor?=null
        var usercount=0
        var userexit:Boolean=false
        val userq="SELECT  * FROM multi_users WHERE " +
                "username =? AND name =? " +
                "AND password =? AND url =?" +
                " AND type =?"
            Log.i("query"," $userq")
        try {
            database = readableDatabase
            // The arguments must follow the placeholder order of userq: username, name, password,
            // url, type. type is passed as its string form.
            cursor=database?.rawQuery(userq,arrayOf(model.p1, model.name, model.p2, model.p3, model.type.toString()))
            if (cursor==null){
                usercount=0
            }else{
                usercount=cursor.count
            }
        }catch (e:SQLException){
            return false
        }finally {
            cursor?.close()
            database?.close()
        }
        // Returns true when at least one row matches all five fields. When nothing matches, or the
        // query throws SQLException, the result is false, and the finally block has still closed
        // the cursor and database.
        if (usercount>0){
            userexit=true
        }else{
            userexit=false
        }
        return userexit
    }


    fun resetTable() {
        try {
            database = writableDatabase
            database?.apply {
               // Dropping and then calling onCreate rebuilds the same empty schema, so every
               // stored user is lost.
               execSQL("DROP TABLE IF EXISTS multi_users")
               onCreate(this)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }  finally {
            database?.close()
        }

    }

    fun getAllUsers():ArrayList<MultiUserDBModel>{
        var userList=ArrayList<MultiUserDBModel>()
        val db = readableDatabase
        db?.beginTransaction()
        val sq = "SELECT *FROM multi_users"
        var cursor:Cursor?=null
            Log.i("query","MultiUser $sq")
        try {
            cursor=db?.rawQuery(sq,null)
            // moveToFirst is false for an empty table, so the method then returns an empty list.
            // Rows are added in the order the query returns them.
            if (cursor!=null && cursor.moveToFirst()){
                do {
                    val mdl= cursorToModel(cursor)
                    userList.add(mdl)
                }while (cursor.moveToNext())
            }
            cursor?.close()
            // The transaction is marked successful only when no exception was thrown before this
            // line, and endTransaction in finally closes it either way.
            db?.setTransactionSuccessful()
        }catch (e:SQLiteFullException){
            e.printStackTrace()
        }catch (e:Exception){
            e.printStackTrace()
            Log.e("MultiUserDatabase","getuser()->$e")
        }finally {
            cursor?.close()
            db?.endTransaction()
            db?.close()
        }
        return userList
    }

    fun getUserId(model: MultiUserDBModel):String{
         val userq="SELECT  * FROM multi_users WHERE  name =?" +
                " AND username =? " +
                "AND password =? AND url =?" +
                " AND type =? LIMIT 1"
            Log.i("query"," $userq")
            var cursor:Cursor?=null
        // "-1" is what callers receive when no row matches or the query throws.
        var currentId="-1"
        try {
            database = readableDatabase
            // The argument order differs from userExists because this query lists name before
            // username, and each array must match its own placeholders.
            cursor=database?.rawQuery(userq,arrayOf(model.name, model.p1, model.p2, model.p3, model.type.toString()))
            if (cursor!=null && cursor.moveToFirst()){
                do {
                    val index = cursor.getColumnIndex("userid")
                    currentId=cursor.getString(index)
                }while (cursor.moveToNext())
            }
        }catch (e:Exception){
            return "-1"
        }finally {
            cursor?.close()
            database?.close()
        }
        return currentId
    }

    /**
     * The cursor must already sit on a row. Because columns are looked up by name, the column
     * order in the table does not matter.
     */
    fun cursorToModel(cursor: Cursor): MultiUserDBModel {
        var model=MultiUserDBModel()
        val index0=cursor.getColumnIndex("name")
        model.name=cursor.getString(index0)
        val index1=cursor.getColumnIndex("username")
        model.p1=cursor.getString(index1)
        val index2=cursor.getColumnIndex("password")
        model.p2=cursor.getString(index2)
        val index3=cursor.getColumnIndex("type")
        model.type=cursor.getString(index3)
        val index4=cursor.getColumnIndex("userid")
        model.userid=cursor.getString(index4)
        val index5=cursor.getColumnIndex("url")
        model.p3=cursor.getString(index5)
        return model
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
       // Installs below version 3 lose their saved users. The table is dropped and recreated, then
       // logout is called on the context, and any exception is only printed.
       if (oldVersion<3){
           try {
               db.execSQL("DROP TABLE IF EXISTS multi_users")
               onCreate(db)
               context.logout()
           }catch (e:Exception){
               e.printStackTrace()
           }
       }

    }
}
