/*
 * Runs one of three blocking jobs, chosen by kind, and returns an Any? that the caller must cast.
 * Kind 0 downloads a playlist as text. Kind 1 fills the owning activity's app lists with apps that
 * can open video. Any other kind delegates to the fragment's folder load. Each job catches its own
 * exceptions and returns a fallback ("" or false), so callers must treat those values as failure.
 */
package app.callbacks

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import com.velbevel.devplayer.activities.ImportM3uActivity
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity
import app.database.SessionPrefs
import app.folder.FolderListFragment
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.URL
import java.util.concurrent.Callable

/**
 * owner must match kind: ImportM3uActivity for 0, ShowExternalPlayerListActivity for 1,
 * FolderListFragment otherwise. A mismatch throws ClassCastException in call.
 */
class BackgroundTaskCallable(
    val owner: Any,
    val kind: Int
) : Callable<Any?> {

    override fun call(): Any? {
        var result: Any = false
        when (kind) {
            0 -> {
                val owner =
                    owner as ImportM3uActivity
                // Empty string returned by each failure path of kind 0.
                var r = ""
                // Download the playlist from the saved URL
                try {
                    // A missing prefs object or key yields "", which makes URL() throw; the
                    // generic catch then returns "".
                    val myUrl = SessionPrefs.prefs?.getString("url", "") ?: ""
                    val url = URL(myUrl)
                    val con = url.openConnection() as HttpURLConnection
                    // Both timeouts are 80 seconds, given in milliseconds.
                    con.connectTimeout = 80000
                    con.readTimeout = 80000
                    con.setRequestProperty("Accept-Encoding", "identity")
                    if (con.doOutput) con.setChunkedStreamingMode(1024 * 1024) // 1 MB
                    val `is` = con.inputStream
                    val isr = InputStreamReader(`is`)
                    val br = BufferedReader(isr)
                    val sb = StringBuilder()
                    // Every line, the last included, gets a trailing '\n', so a body "a\nb" comes
                    // back as "a\nb\n".
                    var line: String?
                    while (br.readLine().also { line = it } != null) {
                        sb.append(line).append('\n')
                    }
                    result = sb.toString()
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                    // Posts a "Low Memory" toast through MultiTaskRunnable kind 2 on the UI thread
                    // before returning "".
                    owner.runOnUiThread(MultiTaskRunnable(owner, "Low Memory", 2))
                    return r
                } catch (e: ProtocolException) {
                    e.printStackTrace()
                    return r
                } catch (e2: Exception) {
                    e2.printStackTrace()
                    return r
                }
                return result
            }
            1 -> {
                val owner =
                    owner as ShowExternalPlayerListActivity
                val builder = ArrayList<ApplicationInfo>()
                // filteredApps is replaced before the scan, dropping earlier results, while
                // installedApps receives every installed app.
                owner.filteredApps = ArrayList()
                val pm = owner.packageManager
                val packs = pm?.getInstalledApplications(PackageManager.GET_META_DATA)
                owner.installedApps = packs
                // Collect apps that can open video, except this one
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(
                    Uri.fromFile(File("content://media/internal/video/media")),
                    "video/*"
                )
                val intenta = owner.packageManager.queryIntentActivities(intent, 0)
                // A package with several matching activities is added once per activity; a package
                // that cannot be found is logged and skipped.
                for (ifo in intenta) {
                    try {
                        val pInfo: ApplicationInfo = owner.packageManager.getApplicationInfo(
                            ifo.activityInfo.packageName,
                            PackageManager.GET_META_DATA
                        )
                        // Leaves one hard-coded package out of the list.
                        if (pInfo.packageName != "com.player.classicoplu") {
                            owner.filteredApps?.add(pInfo)
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    }
                }

                result = true
                return result
            }
            else -> {
                val fragment = owner as FolderListFragment
                try {
                    // An exception from loadFolders leaves result as false.
                    result = fragment.loadFolders()
                } catch (e3: java.lang.Exception) {
                    e3.printStackTrace()
                }
                return result
            }
        }
    }
}
