/*
 * Lookups for the stream list screen: toolbar controls, the search field and its buttons, a
 * progress bar, the stream and category RecyclerViews, the side category panel and two ad
 * containers. Every property calls findViewById on the receiving Activity when it is read, so a
 * caller that touches one several times repeats the lookup each time.
 */
package kotlinx.android.synthetic.main.stream_layout

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.player.classicoplu.R

val Activity.tv_title: TextView? get() = findViewById(R.id.tv_title)
val Activity.ivBack: ImageView? get() = findViewById(R.id.ivBack)
val Activity.ll_select_categories: LinearLayout? get() = findViewById(R.id.ll_select_categories)
val Activity.ivAppLogo: ImageView? get() = findViewById(R.id.ivAppLogo)
val Activity.ivMenu: ImageView? get() = findViewById(R.id.ivMenu)
val Activity.iv_sort: ImageView? get() = findViewById(R.id.iv_sort)
val Activity.et_searchText: EditText? get() = findViewById(R.id.et_searchText)
val Activity.ivSearch: ImageView? get() = findViewById(R.id.ivSearch)
val Activity.ivFinalSearch: ImageView? get() = findViewById(R.id.ivFinalSearch)
val Activity.include_progress_bar: ProgressBar? get() = findViewById(R.id.include_progress_bar)
val Activity.tv_cat_selection: TextView? get() = findViewById(R.id.tv_cat_selection)
val Activity.recyclerView: RecyclerView? get() = findViewById(R.id.recyclerView)
val Activity.recyclerViewCategories: RecyclerView? get() = findViewById(R.id.recyclerViewCategories)
val Activity.sideCategories: LinearLayout? get() = findViewById(R.id.sideCategories)
val Activity.iv_type: ImageView? get() = findViewById(R.id.iv_type)
/**
 * Only the ad containers are typed non-null; every other lookup here may return null.
 */
val Activity.rl_ads: RelativeLayout get() = findViewById(R.id.rl_ads)
val Activity.rl_ads2: RelativeLayout get() = findViewById(R.id.rl_ads2)
