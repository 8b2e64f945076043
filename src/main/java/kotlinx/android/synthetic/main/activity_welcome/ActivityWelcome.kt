/*
 * Lookups for the welcome screen's four buttons and ad container, all nullable and fetched by
 * findViewById on every read. Despite their tv_ prefixes, the first three ids are read as Button.
 */
package kotlinx.android.synthetic.main.activity_welcome

import android.app.Activity
import android.widget.Button
import android.widget.RelativeLayout
import com.player.classicoplu.R

val Activity.tv_load_your_playlist_url: Button? get() = findViewById(R.id.tv_load_your_playlist_url)
val Activity.tv_login_with_xtreamcode_api: Button? get() = findViewById(R.id.tv_login_with_xtreamcode_api)
val Activity.tv_local_media: Button? get() = findViewById(R.id.tv_local_media)
val Activity.buttonVpn: Button? get() = findViewById(R.id.buttonVpn)
val Activity.rl_ads: RelativeLayout? get() = findViewById(R.id.rl_ads)
