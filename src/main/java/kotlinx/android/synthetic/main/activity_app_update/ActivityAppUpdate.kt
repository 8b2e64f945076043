/*
 * Per-read id lookups for the update screen; only the text views and progressBar are nullable.
 */
package kotlinx.android.synthetic.main.activity_app_update

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.player.classicoplu.R

val Activity.tv_title: TextView? get() = findViewById(R.id.tv_title)
/**
 * Non-null here though nullable in the other screens' files, so with this package imported a
 * missing back button throws on read.
 */
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.btn_negative: Button get() = findViewById(R.id.btn_negative)
val Activity.btn_positive: Button get() = findViewById(R.id.btn_positive)
val Activity.tv_time: TextView? get() = findViewById(R.id.tv_time)
val Activity.tv_date: TextView? get() = findViewById(R.id.tv_date)
val Activity.rl_ads: RelativeLayout get() = findViewById(R.id.rl_ads)
val Activity.rl_ads2: RelativeLayout get() = findViewById(R.id.rl_ads2)
val Activity.progressBar: ProgressBar? get() = findViewById(R.id.progressBar)
