/*
 * Hosts CategoryFragment for one content type. The type is passed as a fragment argument, and
 * search text from the toolbar is sent to the fragment's adapter filter.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.callbacks.ActivityClickListener
import app.callbacks.BaseActivity
import app.callbacks.SwitchClickListener
import app.callbacks.ViewClickListener
import app.epg.CategoryFragment
import app.util.applyAppTheme
import com.player.classicoplu.R

/**
 * Category grid of one content type (movie/series) with counts and the special entries All,
 * Uncategorised, Favourites and Recently watched, which CategoryFragment loads; chosen over
 * StreamFragmentActivity by the "movieType"/"seriesType" prefs.
 */
class CategoryActivity : BaseActivity() {

    @JvmField
    var categoryType: String = "movie"

    @JvmField
    var searchVisible = false

    var listFragment: CategoryFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_category)
        // A missing extra means movie. Only "series" gets the series title; every other type gets
        // the movies title.
        categoryType = intent.getStringExtra("type") ?: "movie"
        findViewById<TextView>(R.id.tv_title)?.text =
            getString(if (categoryType == "series") R.string.category_series else R.string.category_movies)
        val fragment = CategoryFragment()
        // Passing the type as an argument means it is restored along with the fragment if the
        // fragment is recreated.
        fragment.arguments = Bundle().apply { putString("type", categoryType) }
        listFragment = fragment
        // replace() removes any fragment already in the container. commit() runs asynchronously,
        // so the fragment's views and adapter do not exist yet when onCreate returns.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
        findViewById<View>(R.id.ivBack)?.setOnClickListener(ViewClickListener(this, 5))
        findViewById<View>(R.id.ivSort)?.setOnClickListener(ActivityClickListener(this, 5))
        // Attaches the search watcher once and gives the icon its open/close toggle.
        findViewById<View>(R.id.ivSearch)?.let { SwitchClickListener(this, 5).onClick(it) }
    }

    /** Filters the category list by name; an empty text shows every category again. */
    fun applySearch(text: String) {
        // Does nothing until the fragment's adapter exists. Filter.filter runs the match off the
        // main thread and publishes the result afterwards, so the list changes after this call
        // returns.
        listFragment?.adapter?.filter?.filter(text)
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }
}
