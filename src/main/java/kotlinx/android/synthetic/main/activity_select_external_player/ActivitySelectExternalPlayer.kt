/*
 * Per-read id lookups for the external player picker. Everything except the two ad containers is
 * nullable and gives null when its id is missing.
 */
package kotlinx.android.synthetic.main.activity_select_external_player

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.player.classicoplu.R

val Activity.ll_add: LinearLayout? get() = findViewById(R.id.ll_add)
val Activity.ll_add_player: LinearLayout? get() = findViewById(R.id.ll_add_player)
val Activity.ivBack: ImageView? get() = findViewById(R.id.ivBack)
val Activity.tv_title: TextView? get() = findViewById(R.id.tv_title)
val Activity.iv_add: ImageView? get() = findViewById(R.id.iv_add)
val Activity.rl_ads: RelativeLayout get() = findViewById(R.id.rl_ads)
val Activity.rl_ads2: RelativeLayout get() = findViewById(R.id.rl_ads2)
/**
 * Nullable here, while the series detail file's recyclerView is non-null; whichever package is
 * imported decides.
 */
val Activity.recyclerView: RecyclerView? get() = findViewById(R.id.recyclerView)
val Activity.include_progress_bar: ProgressBar? get() = findViewById(R.id.include_progress_bar)
