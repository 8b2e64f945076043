package app.callbacks;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.velbevel.devplayer.activities.NewDashboardActivity;
import com.player.classicoplu.R;

/* compat.ContextHelper = ContextCompat (imported above); kept for the commented-out lock read below.
import compat.ContextHelper;
*/

/**
 * Swaps the refresh icon between focused and normal artwork as focus changes.
 */
public final class RefreshFocusListener implements View.OnFocusChangeListener {
    public final NewDashboardActivity activity;

    public RefreshFocusListener(NewDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        NewDashboardActivity activity = this.activity;
        int code = NewDashboardActivity.dashboardCode;
        ImageView icon = (ImageView) activity.findCachedView(R.id.ivUpdate);
        if (icon != null) {
            int drawableId = hasFocus ? R.drawable.home_refresh_focused : R.drawable.home_refresh;
            /* ContextCompat's lock is private in core 1.6.0; this was only a class-init read.
            Object lock = ContextHelper.lock;
            */
            icon.setImageDrawable(ContextCompat.getDrawable(activity, drawableId));
        }
    }
}
