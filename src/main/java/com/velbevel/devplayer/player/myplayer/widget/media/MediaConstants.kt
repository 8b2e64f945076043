/*
 * Lets Java callers ask, through a static method, whether the stream database may be used, by
 * handing the question to isAppIdentityValid.
 */
package com.velbevel.devplayer.player.myplayer.widget.media

import app.util.isAppIdentityValid

/**
 * Whether the stream database is used (StreamDbHelper.useDataBase): it follows the app's identity
 * check, so a copy that fails it stores and lists no content.
 */
object MediaConstants {
    @JvmStatic
    fun getDataBase(): Boolean = isAppIdentityValid()
}
