/*
 * Routes two dashboard buttons by kind. 0 opens account info, and any other value opens settings.
 * Both start a plain new activity with no extras and leave the dashboard running.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velbevel.devplayer.activities.AccountInfoActivity;
import com.velbevel.devplayer.activities.NewDashboardActivity;
import com.velbevel.devplayer.activities.NewSettingsActivity;
import kotlin.jvm.internal.Intrinsics;

/** Opens account info or settings from the dashboard, selected by {@code kind}. */
public final class DashboardNavListener implements View.OnClickListener {
    /**
     * Only 0 is tested, so 1 or any other number falls through to settings.
     */
    public final int kind;
    public final NewDashboardActivity activity;

    public DashboardNavListener(NewDashboardActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            Activity dashboard = activity;
            int requestCode = NewDashboardActivity.DEFAULT_REQUEST_CODE;
            Intrinsics.checkNotNullParameter(dashboard, "this$0");
            // The dashboard is not finished; a new activity is started on top of it.
            dashboard.startActivity(new Intent(dashboard, AccountInfoActivity.class));
            return;
        }
        Activity dashboard2 = activity;
        int requestCode2 = NewDashboardActivity.DEFAULT_REQUEST_CODE;
        Intrinsics.checkNotNullParameter(dashboard2, "this$0");
        dashboard2.startActivity(new Intent(dashboard2, NewSettingsActivity.class));
    }
}
