/*
 * A single EditText lookup, repeated with findViewById each time the property is read.
 */
package kotlinx.android.synthetic.main.activity_stream_fragment

import android.app.Activity
import android.widget.EditText
import com.player.classicoplu.R

val Activity.et_name: EditText get() = findViewById(R.id.et_name)
