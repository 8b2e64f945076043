/*
 * Handles taps on the About screen, with the int given at construction picking the action: 0 sends
 * a back press through the activity's back dispatcher, and any other value tries to open a chat in
 * the WhatsApp app.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.velbevel.devplayer.activities.AboutActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Listener implementation for AboutActivity.
 */
public final class AboutClickListener implements View.OnClickListener {
    
    public final AboutActivity activity;
    /**
     * Action selector; only 0 has its own case, so every other value falls through to the chat
     * branch.
     */
    public final int mode;

    public AboutClickListener(AboutActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: // Closes the screen
                ComponentActivity activity = this.activity;
                int defaultValueAndPreferenceKey = AboutActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Going through the dispatcher lets any registered back callbacks run before the
                // default back handling.
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            default: // Opens a WhatsApp chat
                Context context = this.activity;
                int defaultValueAndPreferenceKey2 = AboutActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(context, "this$0");
                PackageManager packageManager = context.getPackageManager();
                Intrinsics.checkNotNullExpressionValue(packageManager, "context.packageManager");
                Intent intentWhatsApp = new Intent("android.intent.action.VIEW");
                try {
                    intentWhatsApp.setPackage("com.whatsapp");
                    intentWhatsApp.setData(Uri.parse("https://api.whatsapp.com/send?phone=+15555550100"));
                    // Pinning the intent to one package means it resolves to nothing when that app
                    // is missing; this check then skips startActivity, so the tap does nothing
                    // instead of throwing.
                    if (intentWhatsApp.resolveActivity(packageManager) != null) {
                        context.startActivity(intentWhatsApp);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
        }
    }
}
