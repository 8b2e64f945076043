/*
 * Extension properties that look up the account info screen's views by id on any Activity. Every
 * read calls findViewById again, and nothing is cached. A nullable property gives null when the
 * current layout lacks the id, while a non-null one throws NullPointerException on read. A view of
 * another class throws ClassCastException.
 */
package kotlinx.android.synthetic.main.activity_account_info

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.player.classicoplu.R

val Activity.tv_title: TextView? get() = findViewById(R.id.tv_title)
val Activity.ivBack: ImageView? get() = findViewById(R.id.ivBack)
/**
 * Non-null, like the ad containers, so read it only after setContentView with a layout that holds
 * this id.
 */
val Activity.btn_positive: Button get() = findViewById(R.id.btn_positive)
val Activity.btn_negative: Button get() = findViewById(R.id.btn_negative)
val Activity.rl_ads: RelativeLayout get() = findViewById(R.id.rl_ads)
val Activity.rl_ads2: RelativeLayout get() = findViewById(R.id.rl_ads2)
val Activity.tv_username: TextView? get() = findViewById(R.id.tv_username)
val Activity.tv_account_status: TextView? get() = findViewById(R.id.tv_account_status)
val Activity.tv_expriy: TextView? get() = findViewById(R.id.tv_expriy)
val Activity.tv_active_connection: TextView? get() = findViewById(R.id.tv_active_connection)
val Activity.tv_max_connection: TextView? get() = findViewById(R.id.tv_max_connection)
val Activity.tv_istrail: TextView? get() = findViewById(R.id.tv_istrail)
val Activity.tv_created_at: TextView? get() = findViewById(R.id.tv_created_at)
val Activity.layoutCreatedAt: LinearLayout? get() = findViewById(R.id.layoutCreatedAt)
