package app.callbacks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbevel.devplayer.activities.NewDashboardActivity;
import com.player.classicoplu.R;

/* compat.ContextHelper = ContextCompat (imported above); kept for the commented-out lock read below.
import compat.ContextHelper;
*/

/**
 * Focus listener that always shows the logout label and swaps the multi-user icon for the focus
 * state.
 */
public final class AccountFocusListener implements View.OnFocusChangeListener {
    public final NewDashboardActivity activity;

    public AccountFocusListener(NewDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        NewDashboardActivity activity = this.activity;
        int code = NewDashboardActivity.dashboardCode;
        TextView label = (TextView) activity.findCachedView(R.id.textSwitchAccount);
        if (label != null) {
            label.setText(activity.getString(R.string.logout));
        }
        ImageView icon = (ImageView) activity.findCachedView(R.id.ivMultiUser);
        if (icon != null) {
            int drawableId = hasFocus ? R.drawable.home_up_focused : R.drawable.home_up;
            /* ContextCompat's lock is private in core 1.6.0; this was only a class-init read.
            Object lock = ContextHelper.lock;
            */
            icon.setImageDrawable(ContextCompat.getDrawable(activity, drawableId));
        }
    }
}
