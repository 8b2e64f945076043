/*
 * Checks whether an app update exists and shows the result. onCreate wires the buttons, shows an
 * initial no-update status for version "1.0", and starts checkForUpdate. checkForUpdate runs
 * UpdateConfig.instance on an IO thread and delivers its result on the main thread to a
 * VersionCheckObserver, which holds this activity as its UpdateListener. onUpdateResult shows the
 * reported status and hides the progress bar.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import callbacks.ActionClickListener
import app.callbacks.ActivityClickListener
import app.callbacks.BaseActivity
import app.callbacks.SwitchClickListener
import app.callbacks.UpdateStatusRunnable
import app.callbacks.ViewClickListener
import com.player.classicoplu.R
import kotlinx.android.synthetic.main.activity_app_update.*
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.callbacks.UpdateListener
import app.util.ButtonFocusListener
import app.util.applyAppTheme
import app.util.getCurrentDate
import app.util.getCurrentTimeFormatted
import app.util.UpdateConfig
import app.util.VersionCheckObserver

class AppUpdateActivity : BaseActivity(), UpdateListener {

    @JvmField
    var updateAvailable = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyAppTheme()

        //Load layout
        setContentView(R.layout.activity_app_update)

        //Text View
        tv_title?.text = getString(R.string.check_update)

        //Image View
        ivBack?.setOnClickListener(
            ViewClickListener(
                this,
                3
            )
        )

        //Button
        btn_negative?.text = getString(R.string.back)
        btn_positive?.text = getString(R.string.check_update)
        btn_positive?.setOnClickListener(
            SwitchClickListener(
                this,
                2
            )
        )
        ivBack?.setOnClickListener(
            ActivityClickListener(
                this,
                2
            )
        )

        btn_negative?.setOnClickListener(
            ActionClickListener(
                this,
                3
            )
        )

        btn_positive?.onFocusChangeListener = ButtonFocusListener(btn_positive, this)
        btn_negative?.onFocusChangeListener = ButtonFocusListener(btn_negative, this)

        // Fills the status with a no-update state right away, so the screen has content while the
        // check runs.
        runOnUiThread(UpdateStatusRunnable(this, false, "1.0"))
        checkForUpdate()
    }

    override fun onResume() {
        super.onResume()

        // Show current time and date
        tv_time?.text = getCurrentTimeFormatted()
        tv_date?.text = getCurrentDate()

        hideLayouts(rl_ads,rl_ads2);
    }

    fun checkForUpdate() {
        progressBar?.visibility = View.VISIBLE
        // fromCallable runs the callable at subscription time on a Schedulers.io thread, so the
        // lookup does not block the UI. observeOn moves the result back to the main thread before
        // the observer gets it.
        Observable.fromCallable(UpdateConfig.instance).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(VersionCheckObserver("1.0", this))
    }

    override fun onUpdateResult(updateAvailable: Boolean, version: String) {
        // runOnUiThread runs the runnable at once when already on the main thread and posts it
        // otherwise. So this works whichever thread calls onUpdateResult.
        runOnUiThread(UpdateStatusRunnable(this, updateAvailable, version))
        progressBar?.visibility = View.GONE
    }

    companion object {
        const val DEFAULT_INT = 0
    }

}
