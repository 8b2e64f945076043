/*
 * Builds the popup menus shown for streams and episodes and carries out their items. Favourites
 * are added to or removed from StreamDbHelper, playback is handed to external players, VLC, MX or
 * a Cast session, and recent or playlist entries are deleted through confirmation dialogs. Which
 * items are visible is decided when the menu is built, from the action string, the database, the
 * current Cast session and the saved external players. The click listeners later read that same
 * model, player list and session. Casting builds Cast metadata, can resolve the address over
 * OkHttp first, and then posts the MediaInfo to the main thread.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MenuItem
import android.view.View
import app.cache.LiveCache
import app.cache.MovieCache
import app.cache.SeriesCategoryCache
import app.callbacks.ResultRunnable
import app.callbacks.SpeedTestRunnable
import app.database.AppPrefs
import app.database.ExternalPlayerRepo
import app.database.SessionPrefs
import app.database.StreamDbHelper
import app.dialog.DialogHelper
import app.listener.AboutTypeCallbackApi
import app.interfaces.ToggleListener as Action
import app.listener.BoolCallback
import app.listener.EpisodeActionListener
import app.network.LiveCastCallback
import app.network.RedirectUrlCallback
import app.toast.AlertToast
import com.velbevel.devplayer.activities.CatchUpActivity
import com.velbevel.devplayer.activities.PlayExternalPlayerActivity
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.velbevel.devplayer.models.StreamDataModel
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.common.images.WebImage
import com.player.classicoplu.R

// Names this file uses for members that stand elsewhere under other names.
private var MovieCache.data get() = categoryList; set(v) { categoryList = v }
private var SeriesCategoryCache.data get() = categoryList; set(v) { categoryList = v }
private var LiveCache.data get() = categoryList; set(v) { categoryList = v }
private fun StreamDbHelper.isStreamAdded(model: StreamDataModel, table: String) = streamExists(model, table)
private fun StreamDbHelper.addStreams(list: ArrayList<StreamDataModel>, type: String, isPlayList: Boolean) = insertStreams(list, type, isPlayList)
private fun StreamDbHelper.removeStream(id: String?, type: String?, table: String) = deleteStream(id, type, table)
/**
 * As a result, the menu titles and the "app_name" extra carry each player's playerUrl value.
 */
private val ExternalPlayerModelClass.appName get() = playerUrl
private val EpisodeSeasonModel.image get() = movieImage
/**
 * Both favourite aliases resolve to the same adapter type, so adding and removing wrap the
 * listener in the same way.
 */
private typealias FavouriteAddedCallback = BoolCallbackAdapter
private typealias FavouriteRemovedCallback = BoolCallbackAdapter
/**
 * This alias names PlaylistLoader and is used only for the remove-from-playlist confirmation.
 */
private typealias RecentRemoveCallbackImpl = PlaylistLoader
private typealias DialogUtils = app.util.DialogHelper

object StreamActions {

    /**
     * Drops the category list of the one cache that matches the type, so the next read of that
     * cache finds no list. Any other type, including null, leaves every cache as it is.
     */
    @JvmStatic
    fun clearStreamCache(type: String?) {
        when (type) {
            "movie" -> MovieCache.data = null
            "series" -> SeriesCategoryCache.data = null
            "live" -> LiveCache.data = null
        }
    }

    @JvmStatic
    fun showStreamOptionsMenu(
        context: Context,
        view: View,
        model: StreamDataModel,
        streamAction: String,
        listener: Action
    ) {
        // This list is shared with the click listener below, which maps clicked item ids back to
        // players by index. For series under any login type other than "xtream code m3u" it stays
        // empty, so no external-player item can match.
        var arrStringPlayer: ArrayList<ExternalPlayerModelClass>? = ArrayList()

        val popup = androidx.appcompat.widget.PopupMenu(context, view)
        popup.inflate(R.menu.menu_option_vls_mx_dwnld_fav)

        // In the favourites screen the item is known to be a favourite, so the database lookup is
        // skipped.
        if (streamAction == "favourite") {
            popup.menu.findItem(R.id.unfavorite).isVisible = true
            popup.menu.findItem(R.id.favoirte).isVisible = false
        } else {
            if (StreamDbHelper(context).isStreamAdded(model, "favourite")) {
                popup.menu.findItem(R.id.unfavorite).isVisible = true
                popup.menu.findItem(R.id.favoirte).isVisible = false
            } else {
                popup.menu.findItem(R.id.unfavorite).isVisible = false
                popup.menu.findItem(R.id.favoirte).isVisible = true
            }
        }

        if (streamAction == "recent_watch_movie" || streamAction == "recent_watch_series") {
            popup.menu.findItem(R.id.delete).isVisible = true
        } else {
            // Outside the recent-watch lists, Delete is shown only for a category id of "-4". A
            // null id is compared as an empty string, so it never matches.
            if ((model.categoryId ?: "") == "-4") popup.menu.findItem(R.id.delete).isVisible = true
        }

        // The session is captured for the Cast item's click. If the CastContext lookup or the
        // CastSession cast throws, the error is logged and the Cast item keeps the visibility set
        // by the menu resource.
        var currentSession: Session? = null
        try {
            if (model.streamType != "series") {
                currentSession = CastContext.getSharedInstance(context).sessionManager.currentSession
                val session = currentSession
                popup.menu.findItem(R.id.play_with_cast).isVisible =
                    session != null && (session as CastSession).isConnected
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
            Log.e("df", "" + e1)
        }

        when (model.streamType) {
            "series" -> {
                // A missing preference falls back to "xtream code api", so series get
                // external-player items only when the login type was saved as "xtream code m3u".
                if (AppPrefs.prefs?.getString("login_type", "xtream code api") == "xtream code m3u") {
                    val list = ExternalPlayerRepo(context).getPlayers()
                    arrStringPlayer = list
                    addExternalPlayers(popup, list)
                }
            }
            "live" -> {
                val list = ExternalPlayerRepo(context).getPlayers()
                arrStringPlayer = list
                addExternalPlayers(popup, list)
                // Catch-up is offered only when tvArchive is exactly "1"; null or any other value
                // hides it.
                popup.menu.findItem(R.id.catchup).isVisible = model.tvArchive.equals("1", false)
                popup.menu.findItem(R.id.recording).isVisible = true
            }
            else -> {
                val list = ExternalPlayerRepo(context).getPlayers()
                arrStringPlayer = list
                addExternalPlayers(popup, list)
                popup.menu.findItem(R.id.recording).isVisible = false
            }
        }
        popup.setOnMenuItemClickListener(object : androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                try {
                    // External-player items were added with item ids 0 to size-1, so a clicked id
                    // equal to an index selects that player. After the loop, control still falls
                    // through to the when block below.
                    if (!arrStringPlayer.isNullOrEmpty()) {
                        val length = arrStringPlayer!!.size
                        for (actionId in 0 until length) {
                            if (item.itemId == actionId) {
                                val intent = Intent(context, PlayExternalPlayerActivity::class.java)
                                intent.putExtra("url", StreamLauncher.getStreamUrl(model))
                                intent.putExtra("app_name", arrStringPlayer!![actionId].appName)
                                intent.putExtra("package_name", arrStringPlayer!![actionId].packageName)
                                if (isAppIdentityValid()) {
                                    // Playback starts when prefs is null or "isActive" is true.
                                    // For example, a null prefs gives null != false, which is
                                    // true. Only a stored false blocks it.
                                    if (AppPrefs.prefs?.getBoolean("isActive", true) != false) {
                                        context.startActivity(intent)
                                    }
                                }
                                break
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                when (item.itemId) {
                    R.id.add_to_playlist -> {
                        listener.onClick()
                        popup.dismiss()
                    }
                    R.id.favoirte -> {
                        addToFavourites(context, model, FavouriteAddedCallback(listener))
                        clearStreamCache(model.streamType)
                        popup.dismiss()
                    }
                    R.id.unfavorite -> {
                        removeFromFavourites(context, model, "favourite", FavouriteRemovedCallback(listener))
                        clearStreamCache(model.streamType)
                        popup.dismiss()
                    }
                    R.id.remove_from_playlist -> {
                        DialogUtils.showConfirmDialog(
                            context, null, null,
                            RecentRemoveCallbackImpl(context, model, PlaylistRemoveCallback(listener))
                        )
                    }
                    // For series no session was read, so castStream receives null and returns
                    // without casting.
                    R.id.play_with_cast ->
                        castStream(context, currentSession as CastSession?, model)
                    R.id.play_with_vlc -> {
                        if (isAppIdentityValid()) {
                            if (AppPrefs.prefs?.getBoolean("isActive", true) != false) {
                                StreamLauncher.openExternalPlayer(context, StreamLauncher.getStreamUrl(model), "vlc")
                            }
                        }
                        popup.dismiss()
                    }
                    R.id.play_with_mx -> {
                        if (isAppIdentityValid()) {
                            if (AppPrefs.prefs?.getBoolean("isActive", true) != false) {
                                StreamLauncher.openExternalPlayer(context, StreamLauncher.getStreamUrl(model), "mx")
                            }
                        }
                        popup.dismiss()
                    }
                    R.id.delete -> {
                        // The original streamAction is handed to RecentRemoveTask, which uses it
                        // to pick between seriesId and streamId.
                        DialogHelper.showDeleteDialog(context, RecentRemoveTask(streamAction, context, model, listener))
                    }
                    R.id.catchup -> context.startActivity(
                        Intent(context, CatchUpActivity::class.java)
                            .putExtra("stream_id", model.streamId)
                    )
                    R.id.recording -> {
                        // Recording goes ahead only when the storage check passes and
                        // "recording_current_status" is not "processing"; a missing value counts
                        // as empty.
                        if (DateUtils.checkStoragePermissions(context)) {
                            // منع تشغيل التسجيل إذا كان هناك تسجيل قيد العمل
                            if (AppPrefs.prefs?.getString("recording_current_status", "") == "processing") {
                                AlertToast.show("Recording is already in progress", 3000, 3)
                                return false
                            }
                            DialogUtils.showRecordingDialog(context, model)
                        }
                    }
                }
                // Every path returns false, including the early return above, so no click is
                // reported as consumed.
                return false
            }
        })
        popup.show()
    }

    /**
     * Inserts the model as a one-item list into the "favourite" table. An insert result above 0
     * reports true and shows the success toast; 0 or less reports false and shows the error toast.
     * A null model does nothing and calls no callback.
     */
    @JvmStatic
    fun addToFavourites(context: Context, model: StreamDataModel?, callback: BoolCallback) {
        if (model != null) {
            val arrayList = ArrayList<StreamDataModel>()
            arrayList.add(model)
            if (StreamDbHelper(context).addStreams(arrayList, "favourite", false) > 0L) {
                callback.onResult(true)
                AlertToast.show(context.getString(R.string.add_to_fav), 2000, 1)
            } else {
                callback.onResult(false)
                CustomToast.makeText(context, context.getString(R.string.error_on_adding_fav), 3000, 3).show()
            }
        }
    }

    /**
     * Deletes from the given table by seriesId for series and by streamId otherwise. The callback
     * receives false after a row was removed and true when none was, for example true when the id
     * was never stored. The table value only chooses between playlist and favourite toast texts. A
     * null model does nothing.
     */
    @JvmStatic
    fun removeFromFavourites(context: Context, model: StreamDataModel?, value: String, callback: BoolCallback) {
        if (model != null) {
            val id = if (model.streamType == "series") model.seriesId else model.streamId
            if (StreamDbHelper(context).removeStream(id, model.streamType, value) > 0) {
                if (value == "playlist") {
                    AlertToast.show(context.getString(R.string.remove_from_playlist), 2000, 1)
                } else {
                    AlertToast.show(context.getString(R.string.remove_from_fav), 2000, 1)
                }
                callback.onResult(false)
            } else {
                if (value == "playlist") {
                    AlertToast.show(context.getString(R.string.error_add_playlist_data), 3000, 3)
                } else {
                    AlertToast.show(context.getString(R.string.error_on_remove_tofav), 3000, 3)
                }
                callback.onResult(true)
            }
        }
    }

    /**
     * Item clicks are delegated to StreamMenuItemListener with the model, action, type and the
     * session supplied by the caller.
     */
    @JvmStatic
    fun showCastMenu(context: Context, view: View, model: StreamDataModel, streamAction: String?, streamType: String, castSession: CastSession?) {
        val popupMenu = androidx.appcompat.widget.PopupMenu(context, view)
        popupMenu.inflate(R.menu.menu_play_cast)
        popupMenu.setOnMenuItemClickListener(StreamMenuItemListener(model, context, streamAction, streamType, castSession))
        popupMenu.show()
    }

    /**
     * The popup is shown only if at least one reason exists to show it: the recent-watch-series
     * item, a connected Cast session, or saved external players. For example, with no session and
     * no players, only "recent_watch_series" brings it up.
     */
    @JvmStatic
    fun showEpisodeMenu(context: Context, view: View, episodeData: EpisodeSeasonModel?, fallbackImage: String?, streamAction: String, listener: EpisodeActionListener?) {
        val popupMenu = androidx.appcompat.widget.PopupMenu(context, view)
        popupMenu.inflate(R.menu.menu_only_vls_mx)
        // shared with the click listener, which reads the session when an item is chosen
        val sessionHolder = kotlin.jvm.internal.Ref.ObjectRef<Session?>()
        var menuItemCount = 0

        try {
            if (streamAction == "recent_watch_series") {
                menuItemCount += 1
                // Items are addressed by position, so these indices depend on the order in
                // menu_only_vls_mx. A failure here also skips the session lookup, because both
                // share one try.
                popupMenu.menu.getItem(3).isVisible = true
            }
            sessionHolder.element = CastContext.getSharedInstance(context).sessionManager.currentSession
            val session = sessionHolder.element
            val isCasting = session != null && session.isConnected
            if (isCasting) menuItemCount += 1

            popupMenu.menu.getItem(2).isVisible = isCasting
        } catch (e1: Exception) { e1.printStackTrace() }

        // The same list is handed to the listener so it can map item ids back to players by index.
        val externalPlayers = ExternalPlayerRepo(context).getPlayers()
        if (externalPlayers.isNotEmpty()) {
            menuItemCount += 1
            addExternalPlayers(popupMenu, externalPlayers)
        }
        popupMenu.setOnMenuItemClickListener(ExternalPlayerEpisodeMenuItemListener(externalPlayers, context, episodeData, popupMenu, sessionHolder, fallbackImage, listener))
        if (menuItemCount > 0) popupMenu.show()
    }

    /**
     * Each player becomes an item in group 0 whose id and order both equal its list index, titled
     * with its appName. An empty list adds nothing.
     */
    @JvmStatic
    fun addExternalPlayers(popupMenu: androidx.appcompat.widget.PopupMenu, namePlayerArrList: ArrayList<ExternalPlayerModelClass>) {
        if (namePlayerArrList.isNotEmpty()) {
            for (position in namePlayerArrList.indices) {
                popupMenu.menu.add(0, position, position, namePlayerArrList[position].appName)
            }
        }
    }

    /**
     * Does nothing without a session. Live and radio models are sent through LiveCastCallback from
     * a fresh request; other types go through an optional redirect lookup before a buffered
     * MediaInfo is posted to the main thread.
     */
    @JvmStatic
    fun castStream(context: Context, castSession: CastSession?, model: StreamDataModel) {
        if (castSession != null) {
            val streamIcon = model.streamIcon
            val movieMetadata = MediaMetadata(1)
            movieMetadata.putString("com.google.android.gms.cast.metadata.TITLE", model.name ?: "")

            if (!streamIcon.isNullOrEmpty()) {
                movieMetadata.addImage(WebImage(Uri.parse(streamIcon), 0, 0))
            }

            if (model.streamType == "live" || model.streamType == "radio") {
                val remoteMediaClient = castSession.remoteMediaClient
                val id = model.streamId
                // The ".m3u8" default applies only when the key is missing or prefs is null. A
                // stored empty string selects the path with no "live/" segment and no suffix.
                val liveFormat = AppPrefs.prefs?.getString("cast_live_format", ".m3u8") ?: ".m3u8"

                val uri = if (liveFormat.isEmpty()) {
                    StreamLauncher.normalizeUrl("${SessionPrefs.prefs?.getString("url", "") ?: ""}${SessionPrefs.prefs?.getString("username", "") ?: ""}/${SessionPrefs.prefs?.getString("password", "") ?: ""}/$id")
                } else {
                    StreamLauncher.normalizeUrl("${SessionPrefs.prefs?.getString("url", "") ?: ""}live/${SessionPrefs.prefs?.getString("username", "") ?: ""}/${SessionPrefs.prefs?.getString("password", "") ?: ""}/$id$liveFormat")
                }

                val client = okhttp3.OkHttpClient()
                val handler = Handler(Looper.getMainLooper())
                val request = okhttp3.Request.Builder()
                request.url(uri)

                // OkHttp's enqueue runs its callback off the main thread, so a main-looper Handler
                // is passed along with the metadata and the remote media client.
                client.newCall(request.build()).enqueue(LiveCastCallback(movieMetadata, handler, remoteMediaClient, context))

            } else {
                val urlString = StreamLauncher.getStreamUrl(model)
                val handler = Handler(Looper.getMainLooper())
                // The dialog is dismissed inside onUrlResolved, which runs on every path below,
                // including the exception path.
                LoadingDialog.show(context)

                val callback = object : AboutTypeCallbackApi {
                    override fun onUrlResolved(resultUrl: String) {
                        LoadingDialog.dismiss()
                        // The resolved address is used only if it is non-empty and starts with
                        // "http"; otherwise the original stream URL is cast.
                        val urlCast = if (resultUrl.isNotEmpty() && resultUrl.startsWith("http")) resultUrl else urlString
                        val builder = MediaInfo.Builder(urlCast)
                        builder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        builder.setContentType("videos/mp4")
                        builder.setMetadata(movieMetadata)
                        val mediaInfo = builder.build()
                        handler.post(ResultRunnable(mediaInfo, castSession, context, 1))
                    }
                }

                try {
                    // resolve the final address first when redirect casting is enabled
                    if (AppPrefs.prefs?.getBoolean("isRedirectionCastEnable", false) == true) {
                        val client = okhttp3.OkHttpClient()
                        val request = okhttp3.Request.Builder()
                        request.url(urlString)
                        client.newCall(request.build()).enqueue(RedirectUrlCallback(callback, urlString))
                    } else {
                        callback.onUrlResolved(urlString)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onUrlResolved(urlString)
                }
            }
        }
    }

    /**
     * Same flow as the non-live branch of castStream, but for an episode URL, with a fallback
     * image and SpeedTestRunnable as the posted task. Nothing happens without a session.
     */
    @JvmStatic
    fun castEpisode(context: Context, castSession: CastSession?, episodeData: EpisodeSeasonModel?, fallbackImage: String?) {
        if (castSession != null) {
            val movieMetadata = MediaMetadata(1)
            movieMetadata.putString("com.google.android.gms.cast.metadata.TITLE", episodeData?.title ?: "")

            // The fallback image is used when the episode is null or its image is null or empty;
            // if both are empty, no image is added.
            val icon = if (episodeData?.image.isNullOrEmpty()) fallbackImage else episodeData?.image
            if (!icon.isNullOrEmpty()) {
                movieMetadata.addImage(WebImage(Uri.parse(icon), 0, 0))
            }

            val urlString = StreamLauncher.getEpisodeUrl(episodeData)
            val handler = Handler(Looper.getMainLooper())
            LoadingDialog.show(context)

            val callback = object : AboutTypeCallbackApi {
                override fun onUrlResolved(resultUrl: String) {
                    LoadingDialog.dismiss()
                    // Unlike castStream, any non-empty resolved address is accepted here, with no
                    // "http" prefix check.
                    val urlCast = if (resultUrl.isEmpty()) urlString else resultUrl
                    val builder = MediaInfo.Builder(urlCast)
                    builder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    builder.setContentType("videos/mp4")
                    builder.setMetadata(movieMetadata)
                    val mediaInfo = builder.build()
                    handler.post(SpeedTestRunnable(mediaInfo, castSession, context, 3))
                }
            }

            try {
                if (AppPrefs.prefs?.getBoolean("isRedirectionCastEnable", false) == true) {
                    val client = okhttp3.OkHttpClient()
                    val request = okhttp3.Request.Builder()
                    request.url(urlString)
                    client.newCall(request.build()).enqueue(RedirectUrlCallback(callback, urlString))
                } else {
                    callback.onUrlResolved(urlString)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onUrlResolved(urlString)
            }
        }
    }
}
