/*
 * Shows the result of a version check on the app update screen. It records on the activity whether
 * an update exists, then sets the title, description and positive-button text to either the
 * new-version wording or the up-to-date wording. As a Runnable, it can be posted to the UI thread
 * by the code doing the check.
 */
package app.callbacks;

import android.widget.Button;
import android.widget.TextView;

import com.velbevel.devplayer.activities.AppUpdateActivity;
import com.player.classicoplu.R;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateStatusRunnable implements Runnable {
    public final AppUpdateActivity activity;
    public final String version;
    public final boolean updateAvailable;

    public UpdateStatusRunnable(AppUpdateActivity activity, boolean updateAvailable, String version) {
        this.activity = activity;
        this.updateAvailable = updateAvailable;
        this.version = version;
    }

    @Override
    public final void run() {
        AppUpdateActivity appUpdateActivity = this.activity;
        boolean available = this.updateAvailable;
        String versionName = this.version;
        int defaultInt = AppUpdateActivity.DEFAULT_INT;
        Intrinsics.checkNotNullParameter(appUpdateActivity, "this$0");
        Intrinsics.checkNotNullParameter(versionName, "$version");
        // The flag is saved before any view changes, so it is set even when those views are
        // missing.
        appUpdateActivity.updateAvailable = available;
        if (available) {
            // Example: version 2.1 gives "V2.1 " followed by update_message. The char ' ' appends
            // as a single space.
            String updateMessage = "V" + versionName + ' ' + appUpdateActivity.getString(R.string.update_message);
            TextView descriptionView = (TextView) appUpdateActivity.findCachedView(R.id.text_description);
            if (descriptionView != null) {
                descriptionView.setText(updateMessage);
            }
            TextView titleView = (TextView) appUpdateActivity.findCachedView(R.id.text_title);
            if (titleView != null) {
                titleView.setText(appUpdateActivity.getString(R.string.new_update_available));
            }
            Button button = (Button) appUpdateActivity.findCachedView(R.id.btn_positive);
            if (button != null) {
                button.setText(appUpdateActivity.getString(R.string.update));
                // Returns early so that none of the up-to-date texts below overwrite the update
                // texts.
                return;
            }
            return;
        }
        String noUpdateMessage = appUpdateActivity.getString(R.string.no_update_message);
        Intrinsics.checkNotNullExpressionValue(noUpdateMessage, "getString(R.string.no_update_message)");
        // Replaces the "vv" placeholder with the installed version
        String description = noUpdateMessage.replace("vv", Intrinsics.stringPlus("v", versionName));
        TextView descriptionView2 = (TextView) appUpdateActivity.findCachedView(R.id.text_description);
        if (descriptionView2 != null) {
            descriptionView2.setText(description);
        }
        TextView titleView2 = (TextView) appUpdateActivity.findCachedView(R.id.text_title);
        if (titleView2 != null) {
            titleView2.setText(appUpdateActivity.getString(R.string.you_are_up_to_date));
        }
        Button button2 = (Button) appUpdateActivity.findCachedView(R.id.btn_positive);
        if (button2 != null) {
            // In the up-to-date state, the positive button is labelled with check_update instead
            // of update.
            button2.setText(appUpdateActivity.getString(R.string.check_update));
        }
    }
}
