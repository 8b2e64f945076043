package app.callbacks

import android.support.v4.media.b_2
import app.util.StreamLauncher
import com.velbevel.devplayer.activities.AboutActivity
import com.velbevel.devplayer.activities.AppLanguageActivity
import com.velbevel.devplayer.activities.AppUpdateActivity
import com.velbevel.devplayer.activities.BackUpActivity
import com.velbevel.devplayer.activities.ClearActivity
import com.velbevel.devplayer.activities.CustomizationSettingActivity
import com.velbevel.devplayer.activities.EPGSettingActivity
import com.velbevel.devplayer.activities.GeneralSettingActivity
import com.velbevel.devplayer.activities.NewSettingsActivity
import com.velbevel.devplayer.activities.OtherAppActivity
import com.velbevel.devplayer.activities.ParentalControlActivity
import com.velbevel.devplayer.activities.PlayerSelectionActivity
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity
import com.velbevel.devplayer.activities.SpeedTestActivity
import com.velbevel.devplayer.activities.StreamFormatActivity
import com.velbevel.devplayer.activities.TimeFormatActivity
import listeners.AboutTypeCallbackApi

class SettingsOptionSelector(
    val activity: NewSettingsActivity
) : AboutTypeCallbackApi {

    /**
     * Matches on exact, case-sensitive option keys. Some keys are display labels and others are
     * snake_case ids, so a key must equal what the option list sends. An unmatched key does
     * nothing.
     */
    override fun onTypeSelected(type: String) {
        when (type) {
            "EPG Time Shift" ->
                b_2.d(activity, EPGSettingActivity::class.java)

            "language" ->
                b_2.d(activity, AppLanguageActivity::class.java)

            "General Setting" ->
                b_2.d(activity, GeneralSettingActivity::class.java)

            "Player Selection" ->
                b_2.d(activity, PlayerSelectionActivity::class.java)

            "Parental Control" ->
                b_2.d(activity, ParentalControlActivity::class.java)

            "External Player" ->
                b_2.d(activity, ShowExternalPlayerListActivity::class.java)

            "customization" ->
                b_2.d(activity, CustomizationSettingActivity::class.java)

            "Clear Data" ->
                b_2.d(activity, ClearActivity::class.java)

            "BackUp" ->
                b_2.d(activity, BackUpActivity::class.java)

            "Help and Support" ->
                StreamLauncher.sendSupportEmail(activity, false)

            "Check Update" ->
                b_2.d(activity, AppUpdateActivity::class.java)

            "Other App" ->
                b_2.d(activity, OtherAppActivity::class.java)

            "About Us" ->
                b_2.d(activity, AboutActivity::class.java)

            "Speed Test" ->
                b_2.d(activity, SpeedTestActivity::class.java)

            "stream_format" ->
                b_2.d(activity, StreamFormatActivity::class.java)

            "time_format" ->
                b_2.d(activity, TimeFormatActivity::class.java)
        }
    }
}
