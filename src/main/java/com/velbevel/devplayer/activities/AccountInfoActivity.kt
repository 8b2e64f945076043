/*
 * Shows the stored account details on a screen with two buttons and a back icon. onCreate sets the
 * layout, wires the click and focus listeners, then calls populateAccountInfo, which reads each
 * value from SessionPrefs.prefs and writes it into its TextView. If SessionPrefs.prefs is still
 * null at that point, every read gives its default, so most fields show the n_a text.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import callbacks.ActionClickListener
import app.callbacks.BaseActivity
import app.callbacks.SwitchClickListener
import app.callbacks.ViewClickListener
import com.player.classicoplu.R
import app.database.SessionPrefs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_account_info.*
import app.util.ButtonFocusListener
import app.util.applyAppTheme
import app.util.getExpiryDate
import androidx.core.content.ContextCompat

class AccountInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyAppTheme()

        // setContentView has to run before the view accesses below. The safe calls on those views
        // only do work once the layout is set.
        setContentView(R.layout.activity_account_info)

        //Text View
        tv_title?.text = getString(R.string.account_info)

        //Image View
        ivBack?.setOnClickListener(
            ActionClickListener(
                this,
                1
            )
        )

        //Button
        btn_positive?.text = getString(R.string.refresh)
        btn_negative?.text = getString(R.string.back)
        btn_negative?.setOnClickListener(
            ViewClickListener(
                this,
                1
            )
        )

        btn_positive?.setOnClickListener(
            SwitchClickListener(
                this,
                0
            )
        )

        //background drawable
        btn_positive?.background =
            ContextCompat.getDrawable(this, R.drawable.button_white_drawable)
        btn_negative?.background =
            ContextCompat.getDrawable(this, R.drawable.button_white_drawable)

        //text color
        btn_positive?.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.colorBlack
            )
        );
        btn_negative?.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.colorBlack
            )
        );

        // Both buttons get the same pair of drawables, so they react to focus in the same way.
        // Each starts from the white drawable set above.
        btn_positive?.onFocusChangeListener = ButtonFocusListener(
            btn_positive,
            this,
            R.drawable.button_white_drawable,
            R.drawable.button1_drawable
        )
        btn_negative?.onFocusChangeListener = ButtonFocusListener(
            btn_negative,
            this,
            R.drawable.button_white_drawable,
            R.drawable.button1_drawable
        )

        // This runs only when the activity is created. Values changed in SessionPrefs while this
        // screen stays open do not show until it is created again.
        populateAccountInfo()
    }

    override fun onResume() {
        super.onResume()

        hideLayouts(rl_ads,rl_ads2);
    }

    /**
     * Each value falls back to the n_a string when it is empty. The expiry text comes straight
     * from getExpiryDate, with no such check.
     */
    fun populateAccountInfo() {
        val username = SessionPrefs.prefs?.getString("username", "") ?: ""
        val status = SessionPrefs.prefs?.getString("status", "") ?: ""
        val activeConnection = SessionPrefs.prefs?.getString("activeconnection", "") ?: ""
        // Unlike the other reads, this one keeps the nullable result. That is why the check below
        // uses isNullOrEmpty, which covers both a null prefs object and an empty string.
        val maxConnection = SessionPrefs.prefs?.getString("MaxConnection", "")
        // The default is "No" when the key is absent. So n_a appears for this field only when an
        // empty string was stored.
        val isTrail = SessionPrefs.prefs?.getString("istrail", "No") ?: "No"
        val createdAt = SessionPrefs.prefs?.getString("createdAt", "") ?: ""

        if (username.isNotEmpty()) {
            tv_username?.text = username
        } else {
            tv_username?.text = getString(R.string.n_a)
        }
        if (status.isNotEmpty()) {
            tv_account_status?.text = status
        } else {
            tv_account_status?.text = getString(R.string.n_a)
        }
        tv_expriy?.text = getExpiryDate(this)
        if (activeConnection.isNotEmpty()) {
            tv_active_connection?.text = activeConnection
        } else {
            tv_active_connection?.text = getString(R.string.n_a)
        }
        if (!maxConnection.isNullOrEmpty()) {
            tv_max_connection?.text = maxConnection
        } else {
            tv_max_connection?.text = getString(R.string.n_a)
        }

        if (isTrail.isNotEmpty()) {
            tv_istrail?.text = isTrail
        } else {
            tv_istrail?.text = getString(R.string.n_a)
        }
        if (createdAt.isNotEmpty()) {
            // createdAt holds epoch seconds
            val tsInt = try {
                createdAt.toInt()
            } catch (e: NumberFormatException) {
                1
            }
            // Multiplying by the Long 1000L makes the product a Long. For example, 2000000000
            // seconds becomes 2000000000000 ms instead of overflowing an Int.
            val netDate = Date(tsInt * 1000L)
            // Locale.US keeps English month names whatever the device language is. The formatter
            // uses the device's default time zone.
            val sdf = SimpleDateFormat("MMMM d, yyyy", Locale.US)
            tv_created_at?.text = sdf.format(netDate)
        } else {
            tv_created_at?.text = getString(R.string.n_a)
        }
        layoutCreatedAt?.visibility = View.GONE;
    }

    companion object {
        const val DEFAULT_INT = 0
    }
}
