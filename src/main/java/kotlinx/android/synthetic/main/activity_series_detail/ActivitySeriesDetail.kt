/*
 * Per-read id lookups for the series detail screen, each a fresh findViewById on the activity.
 * Most are nullable and give null when the current layout lacks the id. iv_favourite_heart,
 * rl_shadow, rl_side_shadow, viewPager and recyclerView are non-null and throw on read in that
 * case, so they may only be used once a layout holding them is set.
 */
package kotlinx.android.synthetic.main.activity_series_detail

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import com.player.classicoplu.R

val Activity.tvCurrentEpisodeName: TextView? get() = findViewById(R.id.tvCurrentEpisodeName)
val Activity.tv_director: TextView? get() = findViewById(R.id.tv_director)
val Activity.tv_release_date: TextView? get() = findViewById(R.id.tv_release_date)
val Activity.tv_genre: TextView? get() = findViewById(R.id.tv_genre)
val Activity.tv_cast: TextView? get() = findViewById(R.id.tv_cast)
val Activity.tv_description: TextView? get() = findViewById(R.id.tv_description)
val Activity.tv_series_name: TextView? get() = findViewById(R.id.tv_series_name)
val Activity.tv_season_title: TextView? get() = findViewById(R.id.tv_season_title)
val Activity.tv_favourite: TextView? get() = findViewById(R.id.tv_favourite)
/**
 * The ll_ rows are all nullable, so a caller can reach one with ?. whether or not the layout has
 * it.
 */
val Activity.ll_duration: LinearLayout? get() = findViewById(R.id.ll_duration)
val Activity.ll_director: LinearLayout? get() = findViewById(R.id.ll_director)
val Activity.ll_rating: LinearLayout? get() = findViewById(R.id.ll_rating)
val Activity.ll_release_date: LinearLayout? get() = findViewById(R.id.ll_release_date)
val Activity.ll_genre: LinearLayout? get() = findViewById(R.id.ll_genre)
val Activity.ll_cast: LinearLayout? get() = findViewById(R.id.ll_cast)
val Activity.ll_watch_tailler: LinearLayout? get() = findViewById(R.id.ll_watch_tailler)
val Activity.ll_description: LinearLayout? get() = findViewById(R.id.ll_description)
val Activity.ll_heart_favourite: LinearLayout? get() = findViewById(R.id.ll_heart_favourite)
val Activity.ll_season_title: LinearLayout? get() = findViewById(R.id.ll_season_title)
val Activity.ll_play: LinearLayout? get() = findViewById(R.id.ll_play)
val Activity.ll_season_focus: LinearLayout? get() = findViewById(R.id.ll_season_focus)
val Activity.ll_add_playlist: LinearLayout? get() = findViewById(R.id.ll_add_playlist)
val Activity.ll_info: LinearLayout? get() = findViewById(R.id.ll_info)
val Activity.ll_progress: LinearLayout? get() = findViewById(R.id.ll_progress)
/**
 * Each access searches the view tree again, so holding the result in a local avoids repeated
 * lookups.
 */
val Activity.ratingBar: RatingBar? get() = findViewById(R.id.ratingBar)
/**
 * Non-null: reading this throws NullPointerException when the layout has no iv_favourite_heart.
 */
val Activity.iv_favourite_heart: ImageView get() = findViewById(R.id.iv_favourite_heart)
val Activity.iv_down: ImageView? get() = findViewById(R.id.iv_down)
val Activity.iv_play: ImageView? get() = findViewById(R.id.iv_play)
val Activity.ivBack: ImageView? get() = findViewById(R.id.ivBack)
val Activity.rl_videolayout: RelativeLayout? get() = findViewById(R.id.rl_videolayout)
/**
 * Both shadow layouts are non-null and throw on read if absent.
 */
val Activity.rl_shadow: RelativeLayout get() = findViewById(R.id.rl_shadow)
val Activity.rl_side_shadow: RelativeLayout get() = findViewById(R.id.rl_side_shadow)
/**
 * viewPager throws if absent while indicator gives null, so only the indicator needs a null check.
 */
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
val Activity.indicator: ScrollingPagerIndicator? get() = findViewById(R.id.indicator)
/**
 * Non-null here but nullable in the external player file; the imported package decides.
 */
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.include_progress_bar: ProgressBar? get() = findViewById(R.id.include_progress_bar)
