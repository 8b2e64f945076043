/*
 * Sends the user to a store listing for an external player when a dialog button is pressed. Kind 0
 * uses a fixed package id on an ExternalPlayerActivity. Any other kind reads the package name held
 * by a PlayExternalPlayerActivity. Each branch first tries a market: scheme intent and, if nothing
 * handles it, retries with the http store page for the same id.
 */
package app.callbacks;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.activities.ExternalPlayerActivity;
import com.velbevel.devplayer.activities.PlayExternalPlayerActivity;

import androidx.appcompat.app.AppCompatActivity;
import app.util.CustomToast;

/**
 * Dialog button listener that opens the store page of the external player selected by {@code kind}.
 */
public final class OpenPlayerStoreClickListener implements DialogInterface.OnClickListener {

    public final Object target;
    /**
     * As in the finishing listener, 0 selects ExternalPlayerActivity and anything else
     * PlayExternalPlayerActivity, and the cast in onClick fails on a mismatch.
     */
    public final int kind;

    public OpenPlayerStoreClickListener(AppCompatActivity activity, int kind) {
        this.target = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                ExternalPlayerActivity externalPlayerActivity = (ExternalPlayerActivity) this.target;
                try {
                    externalPlayerActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mxtech.videoplayer.ad")));
                    return;
                } catch (ActivityNotFoundException unused) {
                    try {
                        externalPlayerActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")));
                        return;
                    } catch (ActivityNotFoundException unused2) {
                        // If the browser intent also finds no handler, this branch ends silently
                        // with no feedback.
                        return;
                    }
                }

            default:
                PlayExternalPlayerActivity playExternalPlayerActivity = (PlayExternalPlayerActivity) this.target;
                try {
                    // The package name is appended unchecked. For example, a playerPackageName of
                    // "a.b" produces details?id=a.b, and a null name produces the text "null".
                    playExternalPlayerActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + playExternalPlayerActivity.playerPackageName)));
                    return;
                } catch (ActivityNotFoundException unused3) {
                    try {
                        playExternalPlayerActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + playExternalPlayerActivity.playerPackageName)));
                        return;
                    } catch (ActivityNotFoundException e10) {
                        // Both intents failed, so the exception text itself is shown to the user
                        // in a 3000 ms toast through the application context.
                        String anf = e10.toString();
                        CustomToast.makeText(AppActivity.getAppContext(), anf, 3000, 3).show();
                        return;
                    }
                }
        }
    }
}
