/*
 * Shows episodes as thumbnail rows with a title and a duration, and forwards taps and long presses
 * to the hosting screen. onCreateViewHolder inflates each row into an EpisodeViewHolder, and
 * onBindViewHolder fills it from episodes at that position. The title and duration views are
 * hidden when there is nothing to show. The thumbnail is the movie image or, failing that, a
 * random backdrop URL, and BackupHelper loads it. Click handling casts a context to
 * ActionListener, so the hosting screen must implement that interface.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.BackupHelper
import app.util.isTablet
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.player.classicoplu.R
import java.util.Random

class EpisodeAdapter(
    var episodes: ArrayList<EpisodeSeasonModel>,
    val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = episodes.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as EpisodeViewHolder
        val item = episodes[position]

        // A null or empty title hides the view, and the else branch resets visibility for recycled
        // rows.
        item.title?.takeIf { it.isNotEmpty() }?.let {
            viewHolder.titleText.visibility = View.VISIBLE
            viewHolder.titleText.text = it
        } ?: run {
            viewHolder.titleText.visibility = View.GONE
        }

        // A duration of 00:00:00 counts as absent, like null or empty, and hides the view.
        item.duration?.takeIf { it.isNotEmpty() && it != "00:00:00" }?.let {
            viewHolder.durationText.visibility = View.VISIBLE
            // On tablets only the bare value is shown; otherwise the localized duration label, a
            // space and the value are shown, e.g. the label followed by 00:42:10.
            if (context.isTablet()) {
                viewHolder.durationText.text = it
            } else {
                viewHolder.durationText.text = "${context.getString(R.string.duration)} $it"
            }
        } ?: run {
            viewHolder.durationText.visibility = View.GONE
        }

        // Without a movie image, a random entry of the comma-separated backdrop list is shown
        val imageUrl = item.movieImage.takeIf { !it.isNullOrEmpty() }
            ?: item.backdropPath.takeIf { !it.isNullOrEmpty() }
                ?.split(",")
                ?.toTypedArray()
                ?.asList()
                ?.takeIf { it.isNotEmpty() }
                ?.let { it[Random().nextInt(it.size)] }
            ?: ""

        // The backdrop is picked anew on every bind, so an episode can show a different image when
        // scrolled back into view. When neither source is set, an empty URL reaches loadImage.
        BackupHelper.loadImage(context, imageUrl, viewHolder.thumbnail)

        // The adapter's context must implement ActionListener, or the cast throws on tap.
        viewHolder.itemView.setOnClickListener {
            (context as ActionListener).onActionClicked(item)
        }

        // This path casts the row view's context instead, so that context must implement
        // ActionListener too; returning true consumes the press.
        viewHolder.itemView.setOnLongClickListener {
            (viewHolder.itemView.context as ActionListener).onLongClick(item)
            true
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.recent_watch_episode_adapter, viewGroup, false)
        return EpisodeViewHolder(view)
    }

    class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.tv_title)
        val durationText: TextView = itemView.findViewById(R.id.tv_episode_duration)
        val thumbnail: ImageView = itemView.findViewById(R.id.img)

        companion object {
            const val NO_VALUE = 0
        }
    }

    /** The host screen: a tap and a long press on an episode. */
    interface ActionListener {
        fun onActionClicked(episode: EpisodeSeasonModel)
        fun onLongClick(episode: EpisodeSeasonModel)
    }
}
