/*
 * Shared base for screens that fills an optional clock and date, colours the status bar from the
 * theme and switches full-screen by orientation on phones. onStart runs first and paints the
 * status bar with colorPrimary, then sets or clears the full-screen window flag from hideOnStart.
 * onResume then fills the clock views and, when hideOnResume is true, calls applyFullScreen with
 * the current orientation. Subclasses change the two flags to skip those steps, and the ad helpers
 * hide whatever layouts they are given.
 */
package app.callbacks

import android.content.res.Configuration
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.util.getCurrentDate
import app.util.getCurrentTimeFormatted
import app.util.isTablet
import app.util.setFullScreen
import com.player.classicoplu.R

open class BaseActivity: AppCompatActivity() {

    /**
     * When false, onResume leaves the window's full-screen state as onStart set it.
     */
    var hideOnResume = true

    /**
     * True clears FLAG_FULLSCREEN in onStart; false sets it.
     */
    var hideOnStart = true

    /** Stands for the kotlinx.android.synthetic view cache: a plain findViewById. */
    fun findCachedView(id: Int): View? = findViewById(id)

    /** The same lookup under the synthetic cache's own name (settings screens call it from Java). */
    fun `_$_findCachedViewById`(id: Int): View? = findViewById(id)

    /** Ads stand-in: no ad SDK, so the banner slots stay empty (hidden). */
    fun loadAds(vararg slots: RelativeLayout?) {
        // Null slots are skipped; each non-null slot is set to GONE, so it takes no layout space.
        slots.forEach { it?.visibility = View.GONE }
    }

    fun hideLayouts(bottomLayout: RelativeLayout?, liveLayout: RelativeLayout? = null) {
        bottomLayout?.visibility = View.GONE
        liveLayout?.visibility = View.GONE
    }

    fun applyFullScreen(orientation: Int) {
        // Tablets keep their system bars in both orientations.
        if (isTablet(this)) {
            return
        }
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            // Android 11 (API 30) and later hide the status bar through the insets controller;
            // older versions use the window flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val insetsController = window.insetsController
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars())
                }
            } else {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }
            window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window?.decorView?.systemUiVisibility = 8
            window?.decorView?.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        } else {
            // Portrait restores the bars and repaints the status bar with colorPrimaryDark. On a
            // phone with hideOnResume set, this replaces the colorPrimary that onStart applied.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            val typedValue = TypedValue()
            theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true)
            window?.statusBarColor = typedValue.data
            window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)
    }

    override fun onResume() {
        super.onResume()
        // Any exception while filling the clock views or changing the window is printed and
        // swallowed, so the resume carries on.
        try {
            // tv_time and tv_date are optional: layouts without them give null lookups and skip
            // the update.
            findViewById<TextView?>(R.id.tv_time)?.text = getCurrentTimeFormatted()
            findViewById<TextView?>(R.id.tv_date)?.text = getCurrentDate()
            if (hideOnResume) {
                val orientation = resources.configuration.orientation
                applyFullScreen(orientation)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        val window = window
        if (window != null) {
            val typedValue = TypedValue()
            theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
            window.statusBarColor = typedValue.data
        }

        if (hideOnStart) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

    }


}
