package app.callbacks;

import android.view.View;
import android.widget.ImageView;

import com.velbevel.devplayer.activities.NewDashboardActivity;
import com.player.classicoplu.R;

import compat.ContextHelper;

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
            Object lock = ContextHelper.lock;
            icon.setImageDrawable(ContextHelper.DrawableHelper.getDrawable(activity, drawableId));
        }
    }
}
