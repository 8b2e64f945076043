/*
 * Closes the dialog given at construction when a view is clicked. Kind 0, kind 1 and every other
 * value all end in the same dismiss() call.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import com.velbevel.devplayer.activities.CatchUpActivity;
import kotlin.jvm.internal.Intrinsics;

/** Dismisses the given dialog. */
public final class DialogDismissListener implements View.OnClickListener {
    /**
     * Any int is accepted. It only selects which branch runs, and each branch dismisses.
     */
    public final int kind;
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                Dialog catchUpDialog = dialog;
                int requestCode = CatchUpActivity.DEFAULT_REQUEST_CODE;
                // Throws if the stored dialog is null, before dismiss() is reached.
                Intrinsics.checkNotNullParameter(catchUpDialog, "$dialog");
                catchUpDialog.dismiss();
                return;

            case 1:
                Dialog dialog2 = dialog;
                Intrinsics.checkNotNullParameter(dialog2, "$dialog");
                dialog2.dismiss();
                return;

            default:
                Dialog dialog3 = dialog;
                Intrinsics.checkNotNullParameter(dialog3, "$dialog");
                dialog3.dismiss();
                return;
        }
    }
}
