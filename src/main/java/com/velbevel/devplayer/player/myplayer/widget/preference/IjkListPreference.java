/*
 * A list preference that, when built from XML, reads its own styled attributes once and releases
 * them without changing any preference state.
 */
package com.velbevel.devplayer.player.myplayer.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.player.classicoplu.R;
import androidx.preference.ListPreference;

public class IjkListPreference extends ListPreference {

    public IjkListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IjkListPreference, 0, 0);
        if (a != null) {
            // The first text array attribute is read but not kept.
            a.getTextArray(0);
            // The attribute array must be returned to the framework after use and must not be read
            // afterwards.
            a.recycle();
        }
    }

}
