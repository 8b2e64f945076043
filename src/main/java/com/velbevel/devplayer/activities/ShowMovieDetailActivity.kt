/*
 * Shows the detail page for the stream passed in the intent, with poster, name, favourite state,
 * play, trailer and favourite buttons. onCreate wires the click and focus listeners, reads the
 * type, model and category extras, and loads the poster with Picasso. It then checks the local
 * favourites table and asynchronously requests VOD info with the stored session credentials. The
 * response is routed through VodInfoCallback into MovieDetailCallback. setLoading, loadBackdrop
 * and loadRandomBackdrop are public so that other classes can update the progress bar and
 * backdrop. loadRandomBackdrop reads backdropList, which must be filled before it is called.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import callbacks.ActionClickListener
import app.callbacks.ActivityClickListener
import app.callbacks.BaseActivity
import app.callbacks.DispatchCallback
import app.callbacks.MovieDetailCallback
import app.callbacks.MovieDetailClickListener
import app.callbacks.SwitchClickListener
import app.database.SessionPrefs
import app.database.StreamDbHelper
import app.database2.ContentQueries
import app.velbetor.VelbeTorViewModel
import app.util.ApiClient
import app.util.ButtonFocusListener
import app.util.PlayerApi
import app.util.VodInfoCallback
import app.util.setFavoriteIcon
import app.viewmodel.ViewModelFactory
import com.velbevel.devplayer.models.StreamDataModel
import com.player.classicoplu.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.util.Random

class ShowMovieDetailActivity : BaseActivity() {

    @JvmField
    var streamModel: StreamDataModel? = null
    @JvmField
    var type: String = ""
    @JvmField
    var categoryId: String? = null
    @JvmField
    var isFavourite: Boolean = false
    @JvmField
    var viewModel: VelbeTorViewModel? = null
    /**
     * Candidate backdrop URLs; empty entries are ignored, and an empty list makes
     * loadRandomBackdrop do nothing.
     */
    var backdropList: ArrayList<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_movie_detail)
        // ViewModelProvider returns the same VelbeTorViewModel for this activity across
        // configuration changes, so the factory and its ContentQueries are only used when none
        // exists yet.
        viewModel = ViewModelProvider(this, ViewModelFactory(ContentQueries())).get(VelbeTorViewModel::class.java)
        findViewById<TextView?>(R.id.tv_title)?.text = getString(R.string.info)

        // The description block starts hidden.
        findViewById<LinearLayout?>(R.id.ll_description)?.visibility = View.GONE

        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener(MovieDetailClickListener(this, 0))

        findViewById<Button?>(R.id.btnPlay)?.setOnClickListener(SwitchClickListener(this, 13))
        findViewById<Button?>(R.id.btnTrailer)?.setOnClickListener(ActivityClickListener(this, 15))

        findViewById<ImageView?>(R.id.ivFavouriteHeart)?.setOnClickListener(ActionClickListener(this, 12))
        findViewById<Button?>(R.id.btnAddToFav)?.setOnClickListener(MovieDetailClickListener(this, 1))

        // Apply focus listeners to buttons
        findViewById<Button?>(R.id.btnPlay)?.apply {
            // Each focus listener receives the button itself along with the activity.
            setOnFocusChangeListener(ButtonFocusListener(this, this@ShowMovieDetailActivity))
        }
        findViewById<Button?>(R.id.btnAddToFav)?.apply {
            setOnFocusChangeListener(ButtonFocusListener(this, this@ShowMovieDetailActivity))
        }
        findViewById<Button?>(R.id.btnTrailer)?.apply {
            setOnFocusChangeListener(ButtonFocusListener(this, this@ShowMovieDetailActivity))
        }

        // Falls back to "movie" when the extra is missing or the intent has no extras.
        type = intent?.extras?.getString("type") ?: "movie"

        streamModel = intent.extras?.getParcelable("model")
        // Falls back to "-1" when no category id was passed.
        categoryId = intent?.getStringExtra("category_id") ?: "-1"


        streamModel?.let { model ->
            findViewById<TextView?>(R.id.tvName)?.text = model.name

            try {
                // With a null or empty icon URL, no load is started and the poster keeps whatever
                // the layout defines.
                if(!model.streamIcon.isNullOrEmpty()){
                    // no_poster serves as both the placeholder and the error image; if that
                    // drawable cannot be resolved, the poster loads with neither.
                    ContextCompat.getDrawable(this, R.drawable.no_poster)?.let {
                        placeholder ->
                        Picasso.with(this)
                            .load(model.streamIcon)
                            .placeholder(placeholder)
                            .error(placeholder)
                            .into(findViewById<ImageView>(R.id.tvPoster))

                    } ?: run {
                        Picasso.with(this).load(model.streamIcon)
                            .into(findViewById<ImageView>(R.id.tvPoster))
                    }
                }

            }catch (e: Exception){
                // A failure while starting the poster load is only logged, so the favourite check
                // below still runs.
                e.printStackTrace()
            }


            // Favourite state is read from the local database under "favourite", and the heart
            // icon is set to match.
            isFavourite = StreamDbHelper.getInstance().streamExists(streamModel, "favourite")
            findViewById<ImageView?>(R.id.ivFavouriteHeart).setFavoriteIcon(isFavourite)
        }

        streamModel?.let { model ->
            val baseUrl = SessionPrefs.prefs?.getString("url", "") ?: ""
            val callback = MovieDetailCallback(this)

            // Any exception while building the client or the call is reported through
            // callback.onError("movie"), the same path as a failed request.
            try {
                val retrofit = ApiClient.getClient(baseUrl)
                val playerApi = retrofit.create(PlayerApi::class.java)
                // Requests the "get_vod_info" action for this stream id using the saved username
                // and password.
                val vodInfoCall = playerApi.getVodInfo(
                    SessionPrefs.prefs?.getString("username", "") ?: "",
                    SessionPrefs.prefs?.getString("password", "") ?: "",
                    "get_vod_info",
                    model.streamId
                )
                // The request runs asynchronously; the kind passed to VodInfoCallback is the
                // literal "movie", not the type field.
                vodInfoCall?.enqueue(
                    VodInfoCallback(
                        model,
                        callback,
                        "movie"
                    )
                )
            } catch (e: Exception) {
                callback.onError("movie")
            }
        }
        // The observer is lifecycle-bound, so it only receives isFavourite updates while this
        // activity is at least started.
        viewModel?.isFavourite?.observe(this,DispatchCallback(this, 2))

    }

    fun setLoading(visible: Boolean){
        findViewById<ProgressBar?>(R.id.progressBar)?.visibility = if (visible) View.VISIBLE else View.GONE
    }


    /**
     * A null or empty URL returns without touching the view; otherwise the backdrop is shown on
     * success and hidden on error.
     */
    fun loadBackdrop(backdropUrl: String?) {
        try {
            if (backdropUrl.isNullOrEmpty()) return

            Picasso.with(this)
                .load(backdropUrl)
                .into(findViewById<ImageView>(R.id.ivBackdrop), object : Callback {
                    override fun onSuccess() {
                        findViewById<ImageView?>(R.id.ivBackdrop)?.visibility = View.VISIBLE
                    }

                    override fun onError() {
                        findViewById<ImageView?>(R.id.ivBackdrop)?.visibility = View.GONE
                    }
                })
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Picks one non-empty URL at random, for example nextInt(3) gives index 0, 1 or 2 for three
     * candidates. On a load error it hides the view and draws again from the same candidates,
     * which can return the same URL.
     */
    fun loadRandomBackdrop() {
        try {
            val candidates = backdropList.filter { it.isNotEmpty() }
            if (candidates.isNotEmpty()) {
                val randomIndex = Random().nextInt(candidates.size)
                val backdropUrl = candidates[randomIndex]
                if (backdropUrl.isNotEmpty()) {
                    Picasso.with(this)
                        .load(backdropUrl)
                        .into(findViewById<ImageView>(R.id.ivBackdrop), object : Callback {
                            override fun onSuccess() {
                                findViewById<ImageView?>(R.id.ivBackdrop)?.visibility = View.VISIBLE
                            }

                            override fun onError() {
                                findViewById<ImageView?>(R.id.ivBackdrop)?.visibility = View.GONE
                                loadRandomBackdrop()
                            }
                        })
                } else loadRandomBackdrop()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
        const val DEFAULT_VALUE: Int = 0
    }

}
