/*
 * Lookups for the theme screen's five theme radio buttons, their group, the title, back button and
 * ad container. Every read runs findViewById again on the receiving Activity.
 */
package kotlinx.android.synthetic.main.activity_theme

import android.app.Activity
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.player.classicoplu.R

val Activity.tv_title: TextView? get() = findViewById(R.id.tv_title)
val Activity.ivBack: ImageView? get() = findViewById(R.id.ivBack)
/**
 * The theme buttons are typed non-null while the group is nullable, so only the group needs a null
 * check where it is used.
 */
val Activity.radio_theme1: RadioButton get() = findViewById(R.id.radio_theme1)
val Activity.radio_theme2: RadioButton get() = findViewById(R.id.radio_theme2)
val Activity.radio_theme3: RadioButton get() = findViewById(R.id.radio_theme3)
val Activity.radio_theme4: RadioButton get() = findViewById(R.id.radio_theme4)
val Activity.radio_theme5: RadioButton get() = findViewById(R.id.radio_theme5)
val Activity.radioGroup: RadioGroup? get() = findViewById(R.id.radioGroup)
val Activity.rl_ads: RelativeLayout get() = findViewById(R.id.rl_ads)
