/*
 * Handles three dashboard menu clicks chosen by the kind fixed at construction. Kind 0 opens a
 * refresh-data dialog with scope "all", 1 opens the recording screen, and any other value opens
 * settings.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velbevel.devplayer.activities.NewDashboardActivity;
import com.velbevel.devplayer.activities.NewSettingsActivity;
import com.velbevel.devplayer.activities.RecordingActivity;
import app.util.DialogHelper;
import kotlin.jvm.internal.Intrinsics;

/** Dashboard menu actions, selected by {@code kind}. */
public final class DashboardMenuListener implements View.OnClickListener {
    /**
     * Values other than 0 and 1 all go to settings.
     */
    public final int kind;
    public final NewDashboardActivity activity;

    public DashboardMenuListener(NewDashboardActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                NewDashboardActivity newDashboardActivity = activity;
                int requestCode = NewDashboardActivity.DEFAULT_REQUEST_CODE;
                Intrinsics.checkNotNullParameter(newDashboardActivity, "this$0");
                // The dialog gets the scope "all" and a DropAllConfirm built for this same
                // activity as its callback.
                DialogHelper.showRefreshDataDialog(newDashboardActivity, "all",
                        new DropAllConfirm(newDashboardActivity));
                return;

            case 1:
                Activity dashboard = activity;
                int requestCode2 = NewDashboardActivity.DEFAULT_REQUEST_CODE;
                Intrinsics.checkNotNullParameter(dashboard, "this$0");
                // Starts the screen with no extras and without finishing the dashboard.
                dashboard.startActivity(new Intent(dashboard, RecordingActivity.class));
                return;

            default:
                Activity dashboard2 = activity;
                int requestCode3 = NewDashboardActivity.DEFAULT_REQUEST_CODE;
                Intrinsics.checkNotNullParameter(dashboard2, "this$0");
                // The default case covers 2 and every other value.
                dashboard2.startActivity(new Intent(dashboard2, NewSettingsActivity.class));
                return;
        }
    }
}
