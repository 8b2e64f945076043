/*
 * Stores a parsed M3U playlist. It derives one category per distinct category name, splits the
 * streams into movie, series and live groups, and writes the categories and each non-empty group
 * through StreamDbHelper. It then marks the user as logged in and opens the dashboard. An empty
 * parse result shows the unable-to-load message instead, and both paths finish the import screen.
 * The work runs on the main thread, as ImportM3uObserver arranges.
 */
package app.callbacks

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import android.content.Intent
import android.widget.TextView
import app.database.AppPrefs
import app.database.StreamDbHelper
import app.util.ToastRunnable
import com.velbevel.devplayer.activities.ImportM3uActivity
import com.velbevel.devplayer.activities.NewDashboardActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.player.classicoplu.R

class ImportM3uResultObserver(private val activity: ImportM3uActivity) : Observer<Any> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: Any) {
        val list = t as ArrayList<StreamDataModel>
        if (list.isNotEmpty()) {
            activity.findViewById<TextView?>(R.id.tvLoading)?.text = activity.getString(R.string.saving_file)

            val movieStreams = ArrayList<StreamDataModel>()
            val seriesStreams = ArrayList<StreamDataModel>()
            val liveStreams = ArrayList<StreamDataModel>()
            val categoryList = ArrayList<CategoryModel>()
            // Holds the category names already turned into a CategoryModel. The first stream seen
            // with a name supplies that category's id and type.
            val seenCategoryNames = HashSet<String>()

            for (stream in list) {
                // A null category name counts as the empty name, so all such streams share one
                // category.
                val categoryName = stream.categoryName ?: ""
                val streamType = stream.streamType

                // Example: a live stream followed by a movie, both in category News, give one News
                // category with type live.
                if (!seenCategoryNames.contains(categoryName)) {
                    seenCategoryNames.add(categoryName)
                    categoryList.add(CategoryModel().apply {
                        this.categoryName = categoryName
                        this.categoryId = stream.categoryId
                        this.categoryType = streamType
                    })
                }

                // Any type other than movie or series, null included, is stored as live.
                when (streamType) {
                    "movie" -> movieStreams.add(stream)
                    "series" -> seriesStreams.add(stream)
                    else -> liveStreams.add(stream)
                }
            }

            // The login type is set first: insertStreams keys the rows by it (M3U series by stream id).
            AppPrefs.editor?.putString("login_type", "xtream code m3u")?.apply()

            StreamDbHelper(activity).insertCategories(categoryList, "xtream code m3u", false)

            if (movieStreams.isNotEmpty()) {
                StreamDbHelper(activity).insertStreams(movieStreams, "movie", false)
            }
            if (seriesStreams.isNotEmpty()) {
                StreamDbHelper(activity).insertStreams(seriesStreams, "series", false)
            }
            if (liveStreams.isNotEmpty()) {
                StreamDbHelper(activity).insertStreams(liveStreams, "live", false)
            }

            // This is set only after all inserts have returned, so the logged-in flag is written
            // after the stored data.
            AppPrefs.editor?.putBoolean("userLogin", true)?.apply()

            activity.runOnUiThread(
                ToastRunnable(activity, "Movies, Series and Live updated successfully", 3000)
            )

            activity.startActivity(Intent(activity, NewDashboardActivity::class.java))
            activity.finish()

        } else {
            activity.runOnUiThread(
                MultiTaskRunnable(
                    activity, activity.getString(R.string.unable_load_file), 2
                )
            )
            activity.finish()
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {}
}
