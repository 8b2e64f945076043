/*
 * Gives Java and Kotlin callers one static entry point for these three ContextCompat lookups, with
 * no extra logic.
 */
package app.resources

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** Colours, drawables and permission checks through ContextCompat (all API levels). */
object ResourceHelper {
    /**
     * An unknown resource id throws Resources.NotFoundException, as ContextCompat.getColor does.
     */
    @JvmStatic
    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int = ContextCompat.checkSelfPermission(context, permission)
}
