/*
 * Refreshes stored content from the panel. onCreate decides which content types to import. A
 * background thread then clears the matching tables, fetches categories and streams for each type
 * in turn, and inserts them. Playlist profiles are sent to the M3U import instead. Whether the
 * import succeeds or throws, the thread always ends by opening the dashboard as a fresh task.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.callbacks.BaseActivity
import app.callbacks.ImportBackdropCoroutine
import app.database.AppPrefs
import app.database.QueryBuilder
import app.database.SessionPrefs
import app.database.StreamDbHelper
import app.util.ApiClient
import app.util.CustomToast
import app.util.applyAppTheme
import com.player.classicoplu.R

/**
 * Downloads the panel's live/movie/series categories and streams into the stream database, then
 * opens the dashboard. Extra "mode" (see startImport): "drop all" (default) or "drop only <type>".
 */
class ImportActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_import)
        val mode = intent.getStringExtra("mode") ?: "drop all"
        // A playlist profile is refreshed by downloading its M3U file again.
        if (AppPrefs.prefs?.getString("login_type", "") == "xtream code m3u") {
            startActivity(Intent(this, ImportM3uActivity::class.java))
            finish()
            return
        }
        // "drop only movie" gives ["movie"]. "drop all" is left unchanged by removePrefix and is
        // not a type, so it gives all three, as does an unknown type such as "drop only radio".
        // The trim means a trailing space still matches.
        val types = mode.removePrefix("drop only").trim().let { if (it in listOf("live", "movie", "series")) listOf(it) else listOf("live", "movie", "series") }
        // Network and database work run off the main thread; views are touched only through
        // runOnUiThread.
        Thread { importTypes(types) }.start()
    }

    private fun importTypes(types: List<String>) {
        val db = StreamDbHelper(this)
        try {
            val api = ApiClient.instance.getPlayerApi(SessionPrefs.prefs?.getString("url", "") ?: "")
            val user = SessionPrefs.username
            val pass = SessionPrefs.password
            // A full import empties every content table. A single-type import deletes only that
            // type's category rows and stream table, so the other types keep their data.
            if (types.size > 1) db.resetTables() else db.writableDatabase.use {
                it.delete("table_categories", "category_type=?", arrayOf(types[0]))
                it.delete(QueryBuilder.getTableName(types[0]), null, null)
            }
            for (type in types) {
                runOnUiThread { findViewById<TextView>(R.id.tvLoading).text = getString(R.string.import_progress, type) }
                val action = mapOf("live" to "live_categories", "movie" to "vod_categories", "series" to "series_categories")[type]
                // For "movie" the action is "vod_categories", so the request names
                // get_vod_categories. A null call or body is passed on to insertCategories
                // unchanged.
                db.insertCategories(api.getCategories(user, pass, "get_$action")?.execute()?.body(), type, false)
                val streamAction = mapOf("live" to "get_live_streams", "movie" to "get_vod_streams", "series" to "get_series")[type]
                // A failed request or a null body becomes an empty list, so that type ends up with
                // no streams and the loop carries on.
                val streams = api.getStreams(user, pass, streamAction)?.execute()?.body() ?: ArrayList()
                db.insertStreams(streams, type, false)
                // Movies with artwork feed the dashboard backdrop.
                if (type == "movie") ImportBackdropCoroutine(this, ArrayList(streams.filter { !it.streamIcon.isNullOrEmpty() }.take(20)))()
            }
        } catch (e: Exception) {
            // Any exception ends the loop. Types already inserted stay stored, and the failure
            // toast is shown on the main thread.
            e.printStackTrace()
            runOnUiThread { CustomToast.makeText(this, getString(R.string.import_failed), 3000, 3).show() }
        }
        runOnUiThread {
            startActivity(Intent(this, NewDashboardActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        }
    }
}
