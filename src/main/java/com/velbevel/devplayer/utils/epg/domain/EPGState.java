/*
 * Saved view state that holds the superclass state plus one EpgEntry reference, which stays null
 * until a caller assigns it.
 */
package com.velbevel.devplayer.utils.epg.domain;

import android.os.Parcelable;
import android.view.View;

import epgmodels.EpgEntry;

public class EPGState extends View.BaseSavedState {
    public EpgEntry data = null;

    public EPGState(Parcelable superState) {
        super(superState);
    }
}
