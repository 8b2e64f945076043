/*
 * Fills the movie detail screen from the detail lookup delivered through CategoryListener. Only
 * the first returned stream is used. Each optional field either fills its text or rating view or
 * hides its whole row, and the trailer button shows only when a trailer id exists. A long
 * description is cut to 160 characters with an expanding link, and the backdrop comes from the
 * first non-empty source. Empty results and errors only clear the loading state through
 * setLoading(false), and category callbacks are ignored.
 */
package app.callbacks

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import app.listeners.CategoryListener
import app.util.parseFloatSafe
import com.velbevel.devplayer.activities.ShowMovieDetailActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.player.classicoplu.R

class MovieDetailCallback(private val activity: ShowMovieDetailActivity) : CategoryListener {
    override fun onCategoriesLoaded(categories: ArrayList<CategoryModel>?, type: String) {}

    override fun onStreamsLoaded(streams: ArrayList<StreamDataModel>?, type: String) {
        // Progress is hidden and the detail block shown before the empty check, so an empty result
        // still reveals the detail layout.
        activity.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
        activity.findViewById<LinearLayout?>(R.id.ll_inner_detail)?.visibility = View.VISIBLE

        if (streams?.isNotEmpty() == true) {
            val stream = streams[0]
            // The trailer id is copied onto the activity's streamModel, when that is non-null.
            activity.streamModel?.youtubeTrailer = stream.youtubeTrailer
            activity.setLoading(false)

            if (!stream.director.isNullOrEmpty()) {
                activity.findViewById<TextView?>(R.id.tv_director)?.text = stream.director
            } else {
                activity.findViewById<LinearLayout?>(R.id.ll_director)?.visibility = View.GONE
            }

            if (!stream.duration.isNullOrEmpty()) {
                activity.findViewById<TextView?>(R.id.tv_duration)?.text = stream.duration
            } else {
                activity.findViewById<LinearLayout?>(R.id.ll_duration)?.visibility = View.GONE
            }

            val rating = stream.rating
            if (!rating.isNullOrEmpty()) {
                // A decimal comma is turned into a point and the value is halved before it reaches
                // the rating bar: "7,5" becomes 7.5 and is set as 3.75.
                val formattedRating = if (rating.contains(",")) {
                    rating.replace(",", ".")
                } else {
                    rating
                }
                activity.findViewById<RatingBar?>(R.id.ratingBar)?.rating = parseFloatSafe(formattedRating) / 2
            } else {
                activity.findViewById<LinearLayout?>(R.id.ll_rating)?.visibility = View.GONE
            }

            if (!stream.releaseDate.isNullOrEmpty()) {
                activity.findViewById<TextView?>(R.id.tv_release_date)?.text = stream.releaseDate
            } else {
                activity.findViewById<LinearLayout?>(R.id.ll_release_date)?.visibility = View.GONE
            }

            if (!stream.genre.isNullOrEmpty()) {
                activity.findViewById<TextView?>(R.id.tv_genre)?.text = stream.genre
            } else {
                activity.findViewById<LinearLayout?>(R.id.ll_genre)?.visibility = View.GONE
            }

            if (!stream.cast.isNullOrEmpty()) {
                activity.findViewById<TextView?>(R.id.tv_cast)?.text = stream.cast
            } else {
                activity.findViewById<LinearLayout?>(R.id.ll_cast)?.visibility = View.GONE
            }

            if (!stream.youtubeTrailer.isNullOrEmpty()) {
                activity.findViewById<Button?>(R.id.btnTrailer)?.visibility = View.VISIBLE
            } else {
                activity.findViewById<Button?>(R.id.btnTrailer)?.visibility = View.GONE
            }

            // The plot, when there is one, replaces the description.
            var movieDescription = stream.description
            if (!stream.plot.isNullOrEmpty()) {
                movieDescription = stream.plot
            }

            if (!movieDescription.isNullOrEmpty()) {
                activity.findViewById<LinearLayout?>(R.id.ll_description)?.visibility = View.VISIBLE
                // The full text is set first and is replaced below when it is longer than 160
                // characters.
                activity.findViewById<TextView?>(R.id.tvMovieDescription)?.text = movieDescription
                if (movieDescription.length > 160) {
                    val shortDescription = movieDescription.substring(0, 160)
                    // Example: 160 kept characters plus "..." and "view more" make 172 characters.
                    // The spans start at 163, so only "view more" is clickable and coloured.
                    val spannableString = SpannableString("$shortDescription...view more")

                    // The full text goes to the span for expanding, and this short spannable goes
                    // with it for collapsing back.
                    val clickableSpan = ExpandDescriptionSpan(movieDescription, activity, spannableString)

                    val typedValue = TypedValue()
                    activity.theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
                    val color = typedValue.data

                    spannableString.setSpan(
                        clickableSpan,
                        shortDescription.length + 3,
                        spannableString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        ForegroundColorSpan(color),
                        shortDescription.length + 3,
                        spannableString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    activity.findViewById<TextView?>(R.id.tvMovieDescription)?.text = spannableString
                    activity.findViewById<TextView?>(R.id.tvMovieDescription)?.movementMethod = LinkMovementMethod.getInstance()
                } else {
                    activity.findViewById<TextView?>(R.id.tvMovieDescription)?.text = movieDescription
                }
            } else {
                activity.findViewById<LinearLayout?>(R.id.ll_description)?.visibility = View.GONE
            }

            val extra = stream.extra
            if (!extra.isNullOrEmpty()) {
                activity.backdropList.clear()
                // extra is read as a comma-separated backdrop list, so "a.jpg,b.jpg" yields two
                // entries. The old list is cleared before the new one replaces it.
                activity.backdropList = ArrayList(extra.split(","))
                activity.loadRandomBackdrop()
            } else {
                // Without extra, coverBig is tried and then streamIcon. When all three are empty,
                // no backdrop is loaded.
                if (!stream.coverBig.isNullOrEmpty()) {
                    activity.loadBackdrop(stream.coverBig)
                } else {
                    if (!stream.streamIcon.isNullOrEmpty()) {
                        activity.loadBackdrop(stream.streamIcon ?: "")
                    }
                }
            }

            activity.findViewById<LinearLayout?>(R.id.ll_inner_detail)?.visibility = View.VISIBLE
            activity.findViewById<ProgressBar?>(R.id.progress)?.visibility = View.GONE
        } else {
            // No stream was returned, so the detail fields are left untouched.
            activity.setLoading(false)
        }
    }

    /**
     * Errors show no message; the screen only leaves its loading state.
     */
    override fun onError(type: String) {
        activity.setLoading(false)
    }
}
