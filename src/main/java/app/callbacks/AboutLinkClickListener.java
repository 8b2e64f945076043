/*
 * Handles taps on About-screen social links, chosen by the mode given at construction: 0 opens an
 * Instagram profile and prefers the Instagram app, and any other value passes the "youtube" key to
 * the activity's openSocialLink.
 */
package app.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velbevel.devplayer.activities.AboutActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Listener implementation for AboutActivity.
 */
public final class AboutLinkClickListener implements View.OnClickListener {
    
    public final AboutActivity activity;
    public final int mode;

    public AboutLinkClickListener(AboutActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: // Opens the Instagram page, in the app if installed
                Context context = this.activity;
                int defaultValueAndPreferenceKey = AboutActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(context, "this$0");
                try {
                    Uri uri = Uri.parse("https://www.instagram.com/sample_account/");
                    Intrinsics.checkNotNullExpressionValue(uri, "parse(url)");
                    Intent intentInstagram = new Intent("android.intent.action.VIEW", uri);
                    // Pinning the package targets the Instagram app; if it is not installed,
                    // startActivity throws ActivityNotFoundException and the catch below reopens
                    // the same URL with no package, so any browser or handler can take it.
                    intentInstagram.setPackage("com.instagram.android");
                    context.startActivity(intentInstagram);
                } catch (ActivityNotFoundException e2) {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.instagram.com/sample_account/")));
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                break;
            default: // Opens the YouTube link
                AboutActivity activity = this.activity;
                int defaultValueAndPreferenceKey2 = AboutActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.openSocialLink("youtube");
                break;
        }
    }
}
