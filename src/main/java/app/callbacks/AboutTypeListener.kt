/*
 * Forwards each selected type string unchanged to the about screen's openType method.
 */
package app.callbacks

import com.velbevel.devplayer.activities.AboutActivity

class AboutTypeListener(
    val activity: AboutActivity
) : AboutTypeCallbackApi {

    override fun onTypeSelected(type: String) {
        activity.openType(type)
    }
}
