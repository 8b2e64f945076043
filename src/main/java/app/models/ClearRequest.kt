/*
 * A plain mutable holder whose public @JvmField fields Java code reads and writes directly. type
 * starts empty, tag and mode start at 0, and the rest start null; each LiveData field holds an
 * optional drawable.
 */
package app.models

import android.graphics.drawable.Drawable
import androidx.lifecycle.MutableLiveData

/**
 * One tile or row of the settings grid, profile tiles or the Clear Data list: [type] is the option
 * key; [mode] and [streamType] say what a Clear Data row deletes (modes 4 and up: favourites).
 */
class ClearRequest {
    @JvmField var type: String = ""
    @JvmField var title: String? = null
    @JvmField var label: String? = null
    @JvmField var icon: Drawable? = null
    @JvmField var focusedIcon: Drawable? = null
    @JvmField var background: Drawable? = null
    @JvmField var tag: Int = 0
    @JvmField var isFocused: MutableLiveData<Drawable?>? = null
    @JvmField var isNotFocused: MutableLiveData<Drawable?>? = null
    @JvmField var mode: Int = 0
    @JvmField var streamType: String? = null
}
