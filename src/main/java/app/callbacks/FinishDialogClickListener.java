/*
 * Closes one of two external-player screens when a dialog button is pressed. The constructor
 * stores the activity and a kind code, and onClick casts the stored activity by that code and
 * finishes it.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.velbevel.devplayer.activities.ExternalPlayerActivity;
import com.velbevel.devplayer.activities.PlayExternalPlayerActivity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Dialog button listener that closes the external player screen selected by {@code kind}.
 */
public final class FinishDialogClickListener implements DialogInterface.OnClickListener {

    public final Object target;
    /**
     * A kind of 0 means target must be an ExternalPlayerActivity, and any other value means a
     * PlayExternalPlayerActivity. A mismatched pair throws ClassCastException only when the button
     * is clicked.
     */
    public final int kind;

    public FinishDialogClickListener(AppCompatActivity activity, int kind) {
        this.target = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                ExternalPlayerActivity externalPlayerActivity = (ExternalPlayerActivity) this.target;
                externalPlayerActivity.finish();
                return;

            default:
                PlayExternalPlayerActivity playExternalPlayerActivity = (PlayExternalPlayerActivity) this.target;
                playExternalPlayerActivity.finish();
                return;
        }
    }
}
