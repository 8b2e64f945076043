/*
 * Binds a list of episode models into RecyclerView rows that show a title, duration, release date,
 * plot and image, hiding each text view whose value is null or empty. An image URL that is absent
 * or fails validation is replaced by a randomly picked entry of backupUrls, or by an empty string
 * when that list is null or empty. Each row's three layouts get click and long-click listeners
 * built from this adapter and the row's episode. playEpisode and showCastMenu both stop early
 * unless isAppIdentityValid passes and the "isActive" preference is not false. They then open an
 * episode menu, a cast menu or local playback. backupUrls and streamData are mutable and are read
 * at bind and click time, so reassigning them affects later binds and clicks.
 */
package app.ui

import android.content.Context
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.database.AppPrefs
import app.util.PlayMenuItemListener
import app.util.StreamActions
import app.util.StreamLauncher
import app.util.isAppIdentityValid
import app.util.isTablet
import app.util.loadImage
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.google.android.gms.cast.framework.CastContext
import com.player.classicoplu.R
import java.net.MalformedURLException
import java.util.Random

class EpisodeAdapter2(
    episodeList: ArrayList<EpisodeSeasonModel>,
    val context: Context,
    var backupUrls: ArrayList<String>?,
    var streamData: StreamDataModel?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The constructor's list is kept by reference, not copied, and showCastMenu hands this same
     * list on for playback.
     */
    var episodes: ArrayList<EpisodeSeasonModel> = episodeList

    override fun getItemCount(): Int {
        return episodes.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.custom_episode_view_adapter, parent, false)
        return EpisodeViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates EpisodeViewHolder, so this cast holds for every
        // row.
        viewHolder as EpisodeViewHolder
        val episodeSeasonModel: EpisodeSeasonModel = episodes[position]

        // Both branches set visibility because rows are recycled; a row that once hid its title
        // must show it again for an episode that has one.
        if (!episodeSeasonModel.title.isNullOrEmpty()) {
            viewHolder.titleView.visibility = View.VISIBLE
            viewHolder.titleView.text = episodeSeasonModel.title!!
        } else {
            viewHolder.titleView.visibility = View.GONE
        }

        if (!episodeSeasonModel.duration.isNullOrEmpty()) {
            viewHolder.durationView.visibility = View.VISIBLE
            // On tablets the duration appears bare; elsewhere it is prefixed. For example, "45m"
            // becomes the duration string resource, a space, then "45m".
            if (context.isTablet()){
                viewHolder.durationView.text = episodeSeasonModel.duration
            }else{
                viewHolder.durationView.text = "${context.getString(R.string.duration)} ${episodeSeasonModel.duration}"
            }

        } else {
            viewHolder.durationView.visibility = View.GONE
        }
        if (!episodeSeasonModel.releaseDate.isNullOrEmpty()) {
            viewHolder.releaseDateView.visibility = View.VISIBLE
            viewHolder.releaseDateView.text = "${context.getString(R.string.release_date)} ${episodeSeasonModel.releaseDate}"
        } else {
            viewHolder.releaseDateView.visibility = View.GONE
        }
        var imageUrl = episodeSeasonModel.movieImage
        imageUrl = if (!imageUrl.isNullOrEmpty()) {
            // A URL counts as valid only if URLUtil accepts it and Patterns.WEB_URL matches the
            // whole string; any exception during the check counts as invalid.
            val isValidUrl = try {
                URLUtil.isValidUrl(imageUrl) && Patterns.WEB_URL.matcher(
                    imageUrl
                ).matches()
            } catch (exception: MalformedURLException) {
                false
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            // An invalid image URL falls back to a random backup URL
            if (!isValidUrl) {
                // nextInt(size) yields an index from 0 to size-1, so three backups give index 0, 1
                // or 2. A fresh pick happens on every bind, so the same row can show a different
                // fallback image after rebinding.
                if (backupUrls.isNullOrEmpty()) "" else backupUrls?.get(Random().nextInt(
                    backupUrls!!.size
                ))
            } else {
                imageUrl
            }
        } else {
            if (backupUrls.isNullOrEmpty()) "" else backupUrls?.get(Random().nextInt(backupUrls!!.size))
        }
        // imageUrl may be an empty string here when no valid URL and no backups exist.
        loadImage(context, imageUrl, viewHolder.imageView)
        viewHolder.outerLayout.setOnClickListener(ItemClickDispatcher(this,episodeSeasonModel,0))

        viewHolder.oneOuterLayout.setOnClickListener(MultiActionClickListener(this,
            episodeSeasonModel,
            2))

        viewHolder.playLayout.setOnClickListener(ClickDispatcher(this,
            episodeSeasonModel,
            1))

        // The play layout gets its own long-click listener with code 0. The two outer layouts
        // below share one listener type built from the holder and episode.
        viewHolder.playLayout.setOnLongClickListener(ItemLongClickDispatcher(this,
            viewHolder,
            episodeSeasonModel,
            0))
        viewHolder.oneOuterLayout.setOnLongClickListener(EpisodeLongClickListener(this,
            viewHolder,
            episodeSeasonModel))
        viewHolder.outerLayout.setOnLongClickListener(EpisodeLongClickListener(this,
            viewHolder,
            episodeSeasonModel))


        // A plot of "N/A" in any letter case counts as absent. The plot layout is shown or hidden
        // on every bind, so a recycled row matches its current episode.
        if (!episodeSeasonModel.plot.isNullOrEmpty() && !episodeSeasonModel.plot.equals("N/A", true)) {
            viewHolder.plotLayout.visibility = View.VISIBLE
            viewHolder.plotView.visibility = View.VISIBLE
            viewHolder.plotView.text = episodeSeasonModel.plot!!
        } else {
            viewHolder.plotView.visibility = View.GONE
            viewHolder.plotLayout.visibility = View.GONE
        }

    }

    /**
     * Shows the episode menu anchored on the row's oneOuterLayout, passing a random backup URL (or
     * "") and the type "series". The backup URL is picked before the guard checks, and a failed
     * check returns with no feedback.
     */
    fun playEpisode(
        holder: EpisodeViewHolder,
        item: EpisodeSeasonModel
    ) {
        val url = if (!backupUrls.isNullOrEmpty()) {
            backupUrls?.get(Random().nextInt(backupUrls!!.size))
        } else {
            ""
        }

        if (!isAppIdentityValid())
            return
        // A null prefs object passes this check, and a missing "isActive" key defaults to true, so
        // only an explicit false blocks the action.
        if (AppPrefs.prefs != null && !AppPrefs.prefs!!.getBoolean("isActive", true))
            return

        StreamActions.showEpisodeMenu(
            context,
            holder.oneOuterLayout,
            item,
            url,
            "series",
            null
        )
    }

    /**
     * Uses the same guards as playEpisode. On phones, a connected Cast session opens a popup from
     * menu_play_cast whose item listener gets the session, the episode list and a random backup
     * URL. With no connected session, on tablets, or when the Cast lookup throws, the episode
     * plays through StreamLauncher.playSeries with the full episode list and streamData.
     */
    fun showCastMenu(
        v: View,
        item: EpisodeSeasonModel
    ) {
        if (!isAppIdentityValid())
            return
        if (AppPrefs.prefs != null && !AppPrefs.prefs!!.getBoolean("isActive", true))
            return

        if (!context.isTablet()) {
            try {
                // Any exception from getting the shared CastContext or its session lands in the
                // catch below, which falls back to local playback.
                val castSession = CastContext.getSharedInstance(context).sessionManager.currentCastSession
                if (castSession != null && castSession.isConnected) {
                    val url =
                        if (backupUrls.isNullOrEmpty()) "" else backupUrls?.get(Random().nextInt(backupUrls!!.size))
                    PopupMenu(context, v).apply {
                        inflate(R.menu.menu_play_cast)
                        setOnMenuItemClickListener(
                            PlayMenuItemListener(
                                context,
                                item,
                                episodes,
                                castSession,
                                url
                            )
                        )
                    }.also { it.show() }
                    // Returning here keeps the local-playback fallback from also running while the
                    // cast menu is shown.
                    return
                } else
                    StreamLauncher.playSeries(context, item, episodes, streamData)
                        ?: return
            } catch (ex: Exception) {
                ex.printStackTrace()
                Log.e("df", "" + ex)
                StreamLauncher.playSeries(context, item, episodes, streamData)
                        ?: return
            }

        } else {
            StreamLauncher.playSeries(context, item, episodes, streamData) ?: return
        }
    }

    /**
     * Looks each child view up once when the holder is created, so binding a recycled row needs no
     * further findViewById calls.
     */
    inner class EpisodeViewHolder(view: View) :RecyclerView.ViewHolder(view) {
        var titleView : TextView = itemView.findViewById(R.id.tv_title)
        var durationView : TextView = itemView.findViewById(R.id.tv_episode_duration)
        var plotView : TextView = itemView.findViewById(R.id.tv_plot)
        var releaseDateView: TextView = itemView.findViewById(R.id.tv_episode_release_date)
        var imageView: ImageView = itemView.findViewById(R.id.img)
        var outerLayout: RelativeLayout = itemView.findViewById(R.id.rl_outer)
        var plotLayout: LinearLayout = itemView.findViewById(R.id.ll_plot)
        /**
         * playEpisode anchors its episode menu on this layout.
         */
        var oneOuterLayout: LinearLayout = itemView.findViewById(R.id.ll_one_outer)
        var playLayout : RelativeLayout = itemView.findViewById(R.id.rl_play)
    }
}
