/*
 * Dismisses the given dialog when the view is clicked.
 */
package app.util;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {

    public final int type;
    public final Dialog dialog;

    public DismissDialogClickListener(Dialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Every branch dismisses the same dialog; type changes only the label passed to q1.a_2.g,
        // with 0 and 1 using "$dialog" and all other values "$dialogCreate".
        switch (type) {
            case 0 -> {
                Dialog dialog = this.dialog;
                q1.a_2.g(dialog, "$dialog");
                dialog.dismiss();
            }
            case 1 -> {
                Dialog dialog = this.dialog;
                q1.a_2.g(dialog, "$dialog");
                dialog.dismiss();
            }
            default -> {
                Dialog dialog = this.dialog;
                q1.a_2.g(dialog, "$dialogCreate");
                dialog.dismiss();
            }
        }
    }
}
