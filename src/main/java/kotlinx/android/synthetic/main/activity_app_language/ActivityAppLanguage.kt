/*
 * The same per-read id lookups for the language screen. ivBack and tv_title give null if their
 * view is absent, while rg_language and both ad containers throw.
 */
package kotlinx.android.synthetic.main.activity_app_language

import android.app.Activity
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.player.classicoplu.R

val Activity.ivBack: ImageView? get() = findViewById(R.id.ivBack)
val Activity.tv_title: TextView? get() = findViewById(R.id.tv_title)
val Activity.rg_language: RadioGroup get() = findViewById(R.id.rg_language)
val Activity.rl_ads: RelativeLayout get() = findViewById(R.id.rl_ads)
val Activity.rl_ads2: RelativeLayout get() = findViewById(R.id.rl_ads2)
