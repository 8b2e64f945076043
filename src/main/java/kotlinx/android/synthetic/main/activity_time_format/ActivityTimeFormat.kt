/*
 * Lookups for the time-format screen: the 24- and 12-hour radio buttons and their group, the
 * title, the back button and two ad containers. Each is fetched by findViewById on every read, and
 * only the ad containers are typed non-null.
 */
package kotlinx.android.synthetic.main.activity_time_format

import android.app.Activity
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.player.classicoplu.R

val Activity.radio_24: RadioButton? get() = findViewById(R.id.radio_24)
val Activity.radio_12: RadioButton? get() = findViewById(R.id.radio_12)
val Activity.radioGroupTimeFormat: RadioGroup? get() = findViewById(R.id.radioGroupTimeFormat)
val Activity.ivBack: ImageView? get() = findViewById(R.id.ivBack)
val Activity.tv_title: TextView? get() = findViewById(R.id.tv_title)
val Activity.rl_ads: RelativeLayout get() = findViewById(R.id.rl_ads)
val Activity.rl_ads2: RelativeLayout get() = findViewById(R.id.rl_ads2)
