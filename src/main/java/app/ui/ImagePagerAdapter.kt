/*
 * Supplies ViewPager pages that each show one image URL in a Ken Burns view, loading it with
 * Picasso and hiding the page's progress bar once loading succeeds or fails. Pages are added to
 * the pager on creation and removed on destruction, and the page view itself serves as the key
 * object.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.callback.ImageLoadCallback
import app.util.ImageCallbackAdapter
import com.flaviofaria.kenburnsview.KenBurnsView
import com.player.classicoplu.R
import com.squareup.picasso.Picasso

class ImagePagerAdapter(
    val context: Context,
    val imageList: ArrayList<String>,
    type: String?
) : PagerAdapter() {

    override fun getCount(): Int = imageList.size

    override fun isViewFromObject(view: View, any: Any): Boolean {
        // Page roots must be RelativeLayout, or this cast and the one in destroyItem throw.
        return view === any as RelativeLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater = LayoutInflater.from(context)
        // Inflated without a parent, so the root's XML layout parameters are not applied.
        val itemView = layoutInflater.inflate(R.layout.swipe_layout, null, false)

        val kenBurnsView = itemView.findViewById<KenBurnsView?>(R.id.image1)
        val progressBar = itemView.findViewById<ProgressBar?>(R.id.progressbar)

        val url = imageList[position]

        val callback = object : ImageLoadCallback {
            override fun onSuccess() {
                progressBar?.visibility = View.GONE
            }

            override fun onError() {
                progressBar?.visibility = View.GONE
            }
        }

        try {
            // Empty URLs and the literal text "null" skip loading, so the progress bar stays
            // visible on that page.
            if (url.isNotEmpty() && !url.equals("null", ignoreCase = true)) {
                kenBurnsView?.let {
                    Picasso.with(context).load(url).into(it, ImageCallbackAdapter(callback))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        itemView.setOnClickListener {
        }

        (container as ViewPager).addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        (container as ViewPager).removeView(any as RelativeLayout)
    }
}
