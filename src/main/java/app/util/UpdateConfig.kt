/*
 * A Callable that the update check can run. It always returns an empty string and does no other
 * work.
 */
package app.util

import java.util.concurrent.Callable

/**
 * The latest published app version, as the update check reads it. The maker's update source is not
 * available, so this stand-in answers "" (no newer version) without any network call.
 */
class UpdateConfig : Callable<String> {
    override fun call(): String = ""

    /**
     * One shared instance, created when the class loads.
     */
    companion object {
        @JvmStatic
        val instance: UpdateConfig = UpdateConfig()
    }
}
