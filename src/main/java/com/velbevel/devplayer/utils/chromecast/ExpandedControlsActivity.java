package com.velbevel.devplayer.utils.chromecast;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * Full-screen Cast controller, opened from the Cast notification and the mini controller
 * (see CastOptionsProvider).
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {
}
