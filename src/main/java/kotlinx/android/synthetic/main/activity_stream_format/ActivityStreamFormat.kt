/*
 * View lookups for the stream-format screen. Each property calls findViewById on the receiving
 * Activity every time it is read, with no caching. The generic type is inferred from the declared
 * type, so each id must name a view of that class.
 */
package kotlinx.android.synthetic.main.activity_stream_format

import android.app.Activity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.player.classicoplu.R

val Activity.radio_ts: RadioButton? get() = findViewById(R.id.radio_ts)
val Activity.radio_m3u8: RadioButton? get() = findViewById(R.id.radio_m3u8)
val Activity.radio_default_stream: RadioButton? get() = findViewById(R.id.radio_default_stream)
val Activity.radioGroupStreamFormat: RadioGroup? get() = findViewById(R.id.radioGroupStreamFormat)
val Activity.radio_cast_ts: RadioButton? get() = findViewById(R.id.radio_cast_ts)
val Activity.radio_cast_m3u8: RadioButton? get() = findViewById(R.id.radio_cast_m3u8)
val Activity.radio_default_cast: RadioButton? get() = findViewById(R.id.radio_default_cast)
val Activity.radioCastGroup: RadioGroup? get() = findViewById(R.id.radioCastGroup)
val Activity.checkboxCastRedirection: CheckBox? get() = findViewById(R.id.checkboxCastRedirection)
val Activity.ivBack: ImageView? get() = findViewById(R.id.ivBack)
val Activity.tv_title: TextView? get() = findViewById(R.id.tv_title)
/**
 * The ad containers are declared non-null, so callers use them without a null check and rely on
 * the ids being in the current layout.
 */
val Activity.rl_ads: RelativeLayout get() = findViewById(R.id.rl_ads)
val Activity.rl_ads2: RelativeLayout get() = findViewById(R.id.rl_ads2)
