/*
 * Click handler that performs no visible action: each of its two shared instances only reads a
 * static value from the dashboard or welcome activity and returns.
 */
package app.callbacks;

import android.view.View;

import com.velbevel.devplayer.activities.NewDashboardActivity;
import com.velbevel.devplayer.activities.WelcomeActivity;

public final class EmptyClickListener implements View.OnClickListener {
    /**
     * Shared instances for the dashboard (0) and welcome (1) screens; any non-zero id behaves like
     * 1.
     */
    public static final EmptyClickListener dashboardInstance = new EmptyClickListener(0);
    public static final EmptyClickListener welcomeInstance = new EmptyClickListener(1);
    public final int caseId;

    public EmptyClickListener(int caseId) {
        this.caseId = caseId;
    }

    @Override
    public final void onClick(View view) {
        switch (caseId) {
            case 0:
                {
                    int code = NewDashboardActivity.dashboardCode;
                    return;
                }
            default:
                {
                    int code = WelcomeActivity.DEFAULT_VALUE;
                    return;
                }
        }
    }
}
