/*
 * Runs one of two blocking jobs, chosen by taskType, as a Callable, so call() does its work on
 * whatever thread invokes it. Type 0 treats key as a URL string and reports whether a POST to it
 * answers. Any other type treats key as a DetailActivity: it keeps the cached audio or video files
 * that sit in the activity's folder, publishes that list to the holder singletons, and records
 * where the last-played item sits. Both branches return a Boolean, so callers must cast the Any
 * result.
 */
package app.util

import android.util.Log
import app.cache.AudioCache
import cache.AudioFilter
import cache.RecordingHolder
import app.cache.VideoCache
import com.velbevel.ndplayer.activities.DetailActivity
import app.db.Preferences
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable

class BackgroundTask : Callable<Any> {
    /**
     * A String URL for type 0 and a DetailActivity otherwise. In type 0 the cast is inside the
     * try, so a wrong type gives false; in the other branch it is outside the try and throws from
     * call().
     */
    val key: Any?
    val taskType: Int

    constructor(key: Any?, taskType: Int) {
        this.key = key
        this.taskType = taskType
    }

    override fun call(): Any {
        var i: Int
        return when (taskType) {
            // Task 0 checks whether the URL answers a POST request
            0 -> {
                var bool = false
                try {
                    val url = URL(key as String?)
                    val httpConnection = url.openConnection() as HttpURLConnection
                    httpConnection.instanceFollowRedirects = true
                    httpConnection.connectTimeout = 30 * 1000
                    httpConnection.readTimeout = 30 * 1000
                    httpConnection.requestMethod = "POST"
                    httpConnection.doOutput = true
                    httpConnection.doInput = true
                    httpConnection.connect()
                    val response = httpConnection.responseCode
                    if (response == HttpURLConnection.HTTP_OK) {
                        bool = true
                    } else if (response == 405) {
                        bool = true
                    }
                } catch (ex: Exception) {
                    // A malformed URL, a 30-second timeout or a refused connection all land here
                    // and leave bool false.
                    Log.e("Google", ex.toString())
                }
                bool
            }
            else -> {
                val result = key as DetailActivity?
                var dataPosition = DetailActivity.DEFAULT_POSITION
                var lastPlayId = ""
                // The key of the last played item is read per content type; it is empty when the
                // preference is unset or the prefs object is null.
                lastPlayId = if (result!!.contentType == "type_audio") {
                    Preferences.getPrefs()?.getString(
                        "lastplayaudioid",
                        ""
                    ) ?: ""
                } else {
                    Preferences.getPrefs()?.getString(
                        "lastplayvideoid",
                        ""
                    ) ?: ""
                }
                // The list is reset on every run, so repeated calls on the same activity do not
                // pile up items.
                result.videoList = ArrayList()
                try {
                    if (result.contentType == "type_audio") {
                        // The cache singleton is created lazily if nothing has set it yet.
                        if (AudioCache.instance == null) {
                            AudioCache.instance = AudioCache()
                        }
                        result.filteredList = AudioCache.instance
                            ?.files
                    } else {
                        if (VideoCache.instance == null) {
                            VideoCache.instance = VideoCache()
                        }
                        result.filteredList = VideoCache.instance
                            ?.files
                    }
                    if (result.filteredList != null && !result.filteredList!!
                            .isEmpty()
                    ) {
                        i = 0
                        val j = result.filteredList!!
                            .size
                        while (i < j) {
                            val dataTitle = result.filteredList!![i].title ?: ""
                            // The folder is the title up to and including its last slash, so
                            // "Music/Rock/a.mp3" gives "Music/Rock/". A title with no slash gives
                            // "" because lastIndexOf returns -1 and -1 + 1 = 0.
                            val folder =
                                dataTitle.substring(0, dataTitle.lastIndexOf("/") + 1)
                            // Only an exact match on folderPath keeps an item. folderName!! throws
                            // if it is null, which the outer catch turns into false.
                            if (result.folderPath != null && result.folderPath == folder) {
                                result.filteredList!![i].subtitle = result.folderName!!
                                if (result.videoList != null) {
                                    result.videoList!!.add(result.filteredList!![i])
                                }
                            }
                            i++
                        }
                        // Audio lists go to AudioFilter. Every list, including audio, also ends up
                        // in RecordingHolder below.
                        if (result.contentType == "type_audio") {
                            if (AudioFilter.getInstance() == null) {
                                AudioFilter.setInstance(AudioFilter())
                            }
                            AudioFilter.getInstance()
                                ?.setFiles(result.videoList)
                        } else {
                            if (RecordingHolder.getInstance() == null) {
                                RecordingHolder.setInstance(RecordingHolder())
                            }
                            RecordingHolder.getInstance()?.setFiles(result.videoList)
                        }
                        if (RecordingHolder.getInstance() == null) {
                            RecordingHolder.setInstance(RecordingHolder())
                        }
                        RecordingHolder.getInstance()?.setFiles(result.videoList)
                        if (result.videoList != null && !result.videoList!!.isEmpty()) {
                            i = 0
                            val j = result.videoList!!.size
                            while (i < j) {
                                // The match ignores case and the loop never breaks, so the last
                                // match wins: matches at 1 and 4 leave sortPosition at 4. With no
                                // match, sortPosition is left unchanged.
                                if (result.videoList!![i].key.equals(lastPlayId, true)) {
                                    dataPosition = i
                                    result.sortPosition = dataPosition
                                }
                                i++
                            }
                            // True only when at least one file matched the folder. An empty cache,
                            // no matches or any exception falls through to false.
                            return true
                        }
                    }
                } catch (e: Exception) {
                }
                false
            }
        }
    }
}
