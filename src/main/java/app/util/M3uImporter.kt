/*
 * Imports an M3U playlist from a URL and turns its text into stream entries. importPlaylist runs
 * BackgroundTask off the main thread; on a true result it builds a MultiUserDBModel from the URL's
 * query pieces, stores it in MultiUserDatabase, and opens either ImportM3uActivity or
 * MultiUserActivity. parseM3u splits the playlist text on #EXTINF and reads each piece's quoted
 * attributes, display name and stream URL into a StreamDataModel. extractUrls serves both the
 * playlist header and the entries. AppPrefs and SessionPrefs are the shared state, and
 * saveUserAndOpen writes them before it starts the next screen.
 */
package app.util

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.util.Log
import android.util.Patterns
import com.velbevel.devplayer.activities.ImportM3uActivity
import com.velbevel.devplayer.activities.MultiUserActivity
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.models.StreamDataModel
import com.player.classicoplu.R
import app.database.AppPrefs
import app.database.MultiUserDatabase
import app.database.SessionPrefs
import app.callbacks.AboutTypeCallbackApi
import toast.MessageToast
import java.nio.charset.StandardCharsets
import java.util.Scanner

// The playlist's snake-case names for the model fields (tvg-logo, group id, stream URL, type).
private var StreamDataModel.stream_icon: String? get() = streamIcon; set(v) { streamIcon = v }
private var StreamDataModel.category_id: String? get() = categoryId; set(v) { categoryId = v }
private var StreamDataModel.stream_id: String get() = streamId; set(v) { streamId = v }
private var StreamDataModel.stream_type: String? get() = streamType; set(v) { streamType = v }

object M3uImporter {

    // ─── URL / FILE HELPERS ───────────────────────────────────────────────────

    fun getFileName(str: String?): String {
        return try {
            if (!str.isNullOrEmpty()) {
                val fileNameView = str.substring(str.lastIndexOf("/") + 1)
                // The result of this substring is not used
                if (fileNameView.contentEquals(".")) {
                    fileNameView.substring(0, fileNameView.indexOf("."))
                }
                fileNameView
            } else ""
        } catch (e: Exception) { "" }
    }

    fun getBaseUrl(playlistUrl: String): String? {
        return try {
            val parts = playlistUrl.split("&")
            if (parts.isNotEmpty()) {
                val firstPart = parts[0]
                firstPart.substring(0, firstPart.lastIndexOf("/") + 1)
            } else ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Returns the first web URL found in [line] when [forEpgHeader] is true,
     * otherwise the last one; "" when there is none.
     */
    fun extractUrls(forEpgHeader: Boolean, line: String): String {
        return try {
            val urls      = mutableListOf<String>()
            // Collects every WEB_URL match in order; the caller picks one end of the list.
            val matcher   = Patterns.WEB_URL.matcher(line)
            while (matcher.find()) {
                urls.add(matcher.group().also { Log.d("url", "URL extracted: $it") })
            }

            if (urls.isNotEmpty()) {
                // A header such as #EXTM3U url-tvg="…" has its guide URL first, while an entry's
                // stream link comes after its attribute URLs (such as tvg-logo), so entries take
                // the last match.
                if (forEpgHeader) urls.first()
                else               urls.last()
            } else ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    // ─── USER MANAGEMENT HELPER ──────────────────────────────────────────────

    fun saveUserAndOpen(db: MultiUserDatabase, user: MultiUserDBModel, activity: Activity, url: String) {
        // The id is looked up from the stored user and written to AppPrefs before the session
        // values, so ImportM3uActivity finds all of them when it starts.
        val userId = db.getUserId(user)
        AppPrefs.editor?.putString("userId", userId)
        AppPrefs.editor?.apply()

        // Each null field falls back to "playlist", except the URL field, which falls back to the
        // url argument.
        SessionPrefs.editor?.putString("username", user.p1 ?: "playlist")
        SessionPrefs.editor?.apply()

        SessionPrefs.editor?.putString("password", user.p2 ?: "playlist")
        SessionPrefs.editor?.apply()

        SessionPrefs.editor?.putString("url", user.p3 ?: url)
        SessionPrefs.editor?.apply()

        activity.startActivity(Intent(activity, ImportM3uActivity::class.java))
    }

    // ─── PARSER ───────────────────────────────────────────────────────────────

    fun parseM3u(response: String, m3uInterface: AboutTypeCallbackApi): ArrayList<StreamDataModel>? {
        var num    = 0
        val content = ArrayList<StreamDataModel>()
        var data   = ""

        // The "\A" delimiter makes the whole input one token. On failure data stays "", which
        // splits into one empty piece that is skipped below.
        try   { data = Scanner(response).useDelimiter("\\A").next() }
        catch (e: OutOfMemoryError) {
            MessageToast.showToast("Out of memory ", 3000, 3)
        } catch (e: Exception) { e.printStackTrace() }

        // The piece before the first #EXTINF holds the #EXTM3U header. Each later piece is one
        // entry: its attribute line, then its URL line.
        val splitList = data.split("#EXTINF").toTypedArray()
        val size      = splitList.size

        for (i in splitList.indices) {
            // num counts every piece, including the header and skipped ones. With pieces [header,
            // e1, e2], e1 gets num 2 and e2 gets 3.
            num++
            (m3uInterface as ImportM3uActivity).onTypeSelected("Loading: $i/$size")

            val splitItem = splitList[i]
            try {
                val streamData = StreamDataModel()

                // Stores the header's first URL as epg_url and adds no entry for it.
                if (splitItem.contains("#EXTM3U")) {
                    val epgUrl = extractUrls(true, splitItem)
                    AppPrefs.editor?.putString("epg_url", epgUrl)
                    AppPrefs.editor?.apply()
                    continue
                }

                if (splitItem == "") continue
                if (splitItem == "#") continue

                if (splitItem.contains("tvg-logo")
                    || splitItem.contains("group-title")
                    || splitItem.contains("tvg-name")) {

                    // Splitting on quotes puts each attribute name before its value: ` -1
                    // tvg-id="a" tvg-name="B" group-title="News",B` gives ["-1 tvg-id=", "a", "
                    // tvg-name=", "B", " group-title=", "News", ",B…"]. A name piece's value is at
                    // j + 1, and a missing value gives "".
                    val strings = splitItem.split("\"").toTypedArray()
                    var j = 0
                    while (j < strings.size) {
                        val index = j + 1
                        when {
                            strings[j].contains("tvg-id")
                                    || strings[j].contains("tvg-ID") -> {
                                streamData.epgChannelId = if (index < strings.size) strings[index] else ""
                            }
                            strings[j].contains("tvg-name") -> {
                                streamData.name = if (index < strings.size) strings[index] else ""
                            }
                            strings[j].contains("tvg-logo") -> {
                                streamData.stream_icon = if (index < strings.size) strings[index] else ""
                            }
                            strings[j].contains("group-title") -> {
                                if (index < strings.size) {
                                    val finalString = strings[index]
                                    streamData.categoryName = finalString
                                    if (finalString != "") {
                                        streamData.categoryName = finalString
                                        // Base64.DEFAULT adds newlines, which are stripped. Equal
                                        // titles give equal ids, so "News" always maps to
                                        // "TmV3cw==" and entries group by category.
                                        val encoded = Base64.encodeToString(finalString.toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT)
                                        streamData.category_id  = encoded.replace("\n", "")
                                    }
                                } else {
                                    streamData.categoryName = ""
                                }
                            }
                        }
                        // Steps one piece at a time, so value pieces are also tested against the
                        // attribute names.
                        j = index
                    }
                }

                var string = ""
                if (!splitItem.contains("tvg-logo")
                    && !splitItem.contains("group-title")
                    && !splitItem.contains("tvg-name")) {
                    // Entries with none of the three attributes: any substring failure is
                    // swallowed and the name stays "".
                    if (splitItem.contains("http://")) {
                        try {
                            val marker = splitItem.indexOf("\",") + 5
                            val end    = splitItem.lastIndexOf("http://")
                            string = splitItem.substring(marker, end)
                            string = string.replace("\n", "")
                        } catch (_: Exception) {}
                    } else if (splitItem.contains("https://")) {
                        try {
                            val marker = splitItem.indexOf("\",") + 5
                            val end    = splitItem.lastIndexOf("https://")
                            string = splitItem.substring(marker, end)
                            string = string.replace("\n", "")
                        } catch (_: Exception) {}
                    }
                } else {
                    // Name sits after the closing quote of the attributes; falls back to the line end
                    if (splitItem.contains("http://")) {
                        string = try {
                            splitItem.substring(splitItem.indexOf("\",") + 2, maxOf(splitItem.lastIndexOf("http://"), splitItem.lastIndexOf("https://")))
                                .replace("\n", "")
                        } catch (_: Exception) {
                            // If the bounds are out of order or out of range, the name falls back
                            // to the text up to the last newline. An exception here escapes to the
                            // per-piece catch, which drops the entry.
                            splitItem.substring(splitItem.indexOf("\",") + 2, splitItem.lastIndexOf("\n"))
                                .replace("\n", "")
                        }
                    } else if (splitItem.contains("https://")) {
                        string = try {
                            splitItem.substring(splitItem.indexOf("\",") + 2, splitItem.lastIndexOf("https://"))
                                .replace("\n", "")
                        } catch (_: Exception) {
                            splitItem.substring(splitItem.indexOf("\",") + 2, splitItem.lastIndexOf("\n"))
                                .replace("\n", "")
                        }
                    }
                }

                // The stream URL is the last URL in the piece, which skips the tvg-logo URL
                // earlier in it.
                val extractedUrl = extractUrls(false, splitItem)
                streamData.num = num

                try {
                    string = if (string.isEmpty()) "" else string.replace("[^-+*.-\$#@…]*", "")
                } catch (e: Exception) { e.printStackTrace() }

                // Overwrites any tvg-name value set in the attribute loop with the name cut from
                // the text.
                streamData.name     = string
                // The stream id is the full stream URL.
                streamData.stream_id = extractedUrl

                // Branches are tested in order and the first match wins, so ".../series/x/movie/1"
                // is "movie". Any other path is "live".
                streamData.stream_type = when {
                    extractedUrl.contains("/movie/")  ||
                            extractedUrl.contains("/vod/filme") ||
                            extractedUrl.contains("/flim/")  ||
                            extractedUrl.contains("/flims/") ||
                            extractedUrl.contains("/filme/") -> "movie"

                    extractedUrl.contains("/series/") ||
                            extractedUrl.contains("/serie/")  -> "series"

                    extractedUrl.contains("/live/")   ||
                            extractedUrl.contains("/aovivo/") ||
                            extractedUrl.contains("/radio/")  -> "live"

                    else -> "live"
                }
                // Entries without a URL are still added, with an empty id.
                content.add(streamData)
            } catch (e: Exception) { e.printStackTrace() }
        }
        return content
    }

    // ─── PLAYLIST IMPORT ─────────────────────────────────────────────────────

    fun importPlaylist(activity: Activity, url: String, name: String, isMultiUserMode: Boolean, isOnBackResume: Boolean?) {
        // BackgroundTask runs on the IO scheduler and its result comes back on the main thread,
        // where onNext casts it to Boolean.
        val observable = io.reactivex.rxjava3.core.Observable.fromCallable(BackgroundTask(url, 0))
        observable.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.rxjava3.core.Observer<Any> {

                override fun onSubscribe(d: io.reactivex.rxjava3.disposables.Disposable) {
                    // The loading dialog appears before the background work starts and is closed
                    // on both completion and error.
                    LoadingDialog.showDialog(activity)
                }

                override fun onComplete() {
                    LoadingDialog.dismissDialog()
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    LoadingDialog.dismissDialog()
                    MessageToast.showToast(activity.getString(R.string.url_not_valid), 3000, 3)
                }

                override fun onNext(response: Any) {
                    if (response as Boolean) {
                        val data = MultiUserDatabase(activity)
                        val userData = MultiUserDBModel()
                        userData.p3   = url
                        userData.type = "xtream code m3u"
                        try {
                            val splitUrl = url.split("&")
                            if (splitUrl.size >= 2) {
                                var firstPart = splitUrl[0]
                                firstPart = firstPart.substring(firstPart.indexOf("=") + 1)
                                userData.p1 = firstPart

                                var secondPart = splitUrl[1]
                                secondPart = secondPart.substring(secondPart.indexOf("=") + 1)
                                userData.p2 = secondPart
                                userData.name = name
                            } else {
                                // A URL with no "&", or one whose parsing throws, gets "playlist"
                                // in both fields.
                                userData.p1 = "playlist"
                                userData.p2 = "playlist"
                                userData.name = name
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            userData.p1 = "playlist"
                            userData.p2 = "playlist"
                            userData.name = name
                        }

                        // A resume clears all data and restarts ImportM3uActivity on a fresh task
                        // without storing the user. Multi-user mode rejects an existing profile;
                        // otherwise it inserts the profile and opens the profile list.
                        if (isOnBackResume == true) {
                            AppUtils.clearAllData()
                            val intent = Intent(activity, ImportM3uActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            activity.startActivity(intent)
                        } else if (isMultiUserMode) {
                            if (data.userExists(userData)) {
                                MessageToast.showToast(activity.getString(R.string.profile_exist), 3000, 3)
                            } else {
                                data.insertUser(userData)
                                val intent = Intent(activity, MultiUserActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                activity.startActivity(intent)
                                activity.finish()
                            }
                        } else {
                            // In single-user mode an existing profile is reused and a new one is
                            // inserted first; both paths then write the session prefs and open the
                            // import screen.
                            if (data.userExists(userData)) {
                                saveUserAndOpen(data, userData, activity, url)
                            } else {
                                data.insertUser(userData)
                                saveUserAndOpen(data, userData, activity, url)
                            }
                        }
                    } else {
                        // A false result from the background task is reported as an invalid URL.
                        MessageToast.showToast(activity.getString(R.string.url_not_valid), 3000, 3)
                    }
                }
            })
    }
}
