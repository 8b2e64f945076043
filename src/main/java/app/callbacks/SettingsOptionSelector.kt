/*
 * Maps a settings option label to its action. Labels are matched exactly and case-sensitively, so
 * a label with different spelling or case matches nothing and does nothing. Fifteen of the sixteen
 * labels open a settings screen. "Help and Support" instead sends a support email.
 */
package app.callbacks

import android.content.Intent
import app.util.StreamLauncher
import com.velbevel.devplayer.activities.AboutActivity
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity
import com.velbevel.devplayer.activities.AppLanguageActivity
import com.velbevel.devplayer.activities.AppUpdateActivity
import com.velbevel.devplayer.activities.BackUpActivity
import com.velbevel.devplayer.activities.ClearActivity
import com.velbevel.devplayer.activities.CustomizationSettingActivity
import com.velbevel.devplayer.activities.EPGSettingsActivity
import com.velbevel.devplayer.activities.GeneralSettingActivity
import com.velbevel.devplayer.activities.NewSettingsActivity
import com.velbevel.devplayer.activities.OtherAppActivity
import com.velbevel.devplayer.activities.ParentalControlActivity
import com.velbevel.devplayer.activities.PlayerSelectionActivity
import com.velbevel.devplayer.activities.SpeedTestActivity
import com.velbevel.devplayer.activities.StreamFormatActivity
import com.velbevel.devplayer.activities.TimeFormatActivity

/**
 * The selector holds the settings activity, which serves as the Intent context and as the caller
 * of startActivity.
 */
class SettingsOptionSelector(
    val activity: NewSettingsActivity
) : AboutTypeCallbackApi {

    /**
     * Runs synchronously on the caller's thread and returns nothing; each Intent is explicit,
     * naming its target class directly.
     */
    override fun onTypeSelected(type: String) {
        // The when has no else branch, so an unknown label is silently ignored.
        when (type) {
            "EPG Time Shift" ->
                activity.startActivity(Intent(activity, EPGSettingsActivity::class.java))

            "language" ->
                activity.startActivity(Intent(activity, AppLanguageActivity::class.java))

            "General Setting" ->
                activity.startActivity(Intent(activity, GeneralSettingActivity::class.java))

            "Player Selection" ->
                activity.startActivity(Intent(activity, PlayerSelectionActivity::class.java))

            "Parental Control" ->
                activity.startActivity(Intent(activity, ParentalControlActivity::class.java))

            "External Player" ->
                activity.startActivity(Intent(activity, AddedExternalPlayerActivity::class.java))

            "customization" ->
                activity.startActivity(Intent(activity, CustomizationSettingActivity::class.java))

            "Clear Data" ->
                activity.startActivity(Intent(activity, ClearActivity::class.java))

            "BackUp" ->
                activity.startActivity(Intent(activity, BackUpActivity::class.java))

            "Help and Support" ->
                StreamLauncher.sendSupportEmail(activity, false)

            "Check Update" ->
                activity.startActivity(Intent(activity, AppUpdateActivity::class.java))

            "Other App" ->
                activity.startActivity(Intent(activity, OtherAppActivity::class.java))

            "About Us" ->
                activity.startActivity(Intent(activity, AboutActivity::class.java))

            "Speed Test" ->
                activity.startActivity(Intent(activity, SpeedTestActivity::class.java))

            "stream_format" ->
                activity.startActivity(Intent(activity, StreamFormatActivity::class.java))

            "time_format" ->
                activity.startActivity(Intent(activity, TimeFormatActivity::class.java))
        }
    }
}
