/*
 * Swaps the dashboard's settings icon between its focused and normal drawables as focus enters or
 * leaves the view this listener is set on. The icon is looked up through the activity's
 * findCachedView on every focus change, and nothing happens when the lookup returns null.
 */
package app.callbacks;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.velbevel.devplayer.activities.NewDashboardActivity;
import com.player.classicoplu.R;

import kotlin.jvm.internal.Intrinsics;

public final class DashboardFocusListener implements View.OnFocusChangeListener {

    public final NewDashboardActivity activity;

    public DashboardFocusListener(NewDashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        NewDashboardActivity dashboard = activity;
        int i = NewDashboardActivity.DEFAULT_INDEX;
        // Throws if the activity given to the constructor was null, before any view lookup is
        // tried.
        Intrinsics.checkNotNullParameter(dashboard, "this$0");
        ImageView settingIcon = (ImageView) dashboard.findCachedView(R.id.ivSetting);
        if (settingIcon != null) {
            int codeRes = hasFocus ? R.drawable.home_settings_focused : R.drawable.home_settings;
            /* ContextCompat's lock is private in core 1.6.0; this was only a class-init read.
            Object o = z.a_2.a_5;
            */
            settingIcon.setImageDrawable(ContextCompat.getDrawable(dashboard, codeRes));
        }
    }
}
