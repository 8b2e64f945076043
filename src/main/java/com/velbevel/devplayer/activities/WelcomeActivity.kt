/*
 * Entry screen offering a playlist URL, an Xtream code login and local media, each wired to its
 * own click listener with a numeric code. Every button also gets a ButtonFocusListener. The VPN
 * button is always hidden, and local media is hidden on Android 11 or newer, so only two choices
 * show there. Full screen and ads are refreshed on each resume.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import callbacks.ActionClickListener
import app.callbacks.BaseActivity
import app.callbacks.EmptyClickListener
import app.callbacks.SwitchClickListener
import app.callbacks.ViewClickListener
import app.util.ButtonFocusListener
import app.util.applyAppTheme
import app.util.isAndroid11OrNewer
import app.util.setFullScreen
import com.player.classicoplu.R
import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeActivity : BaseActivity() {
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_welcome)

        tv_load_your_playlist_url?.setOnClickListener(ActionClickListener(this,15))
        tv_login_with_xtreamcode_api?.setOnClickListener(ViewClickListener(this,11))
        tv_local_media?.setOnClickListener(SwitchClickListener(this,16))
        buttonVpn?.setOnClickListener(EmptyClickListener.welcomeInstance)

        tv_load_your_playlist_url?.onFocusChangeListener = ButtonFocusListener(tv_load_your_playlist_url,this)
        tv_login_with_xtreamcode_api?.onFocusChangeListener = ButtonFocusListener(tv_login_with_xtreamcode_api,this)
        tv_local_media?.onFocusChangeListener = ButtonFocusListener(tv_local_media,this)
        buttonVpn?.onFocusChangeListener = ButtonFocusListener(buttonVpn,this)

        // Visibility changes come after the listeners are attached, so hidden buttons keep their
        // handlers.
        buttonVpn?.visibility = View.GONE
        if (isAndroid11OrNewer()){
            tv_local_media?.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Reads the orientation from the current resources, so the layout matches even when no
        // configuration change was delivered while the screen was away.
        setFullScreen(resources.configuration.orientation, this)
        loadAds(rl_ads)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
