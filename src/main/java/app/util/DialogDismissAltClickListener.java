/*
 * Dismisses the held dialog on any click; every kind value, listed or not, takes the same path, so
 * kind has no effect on the outcome.
 */
package app.util;

import android.app.Dialog;
import android.view.View;

/** Generic "click → dismiss(dialog)" listener. */
public final class DialogDismissAltClickListener implements View.OnClickListener {
    public final int kind; public final Dialog dialog;
    public DialogDismissAltClickListener(Dialog dialog, int k){this.dialog=dialog;this.kind=k;}
    @Override public void onClick(View v){switch(kind){case 0:dialog.dismiss();break;case 1:dialog.dismiss();break;case 2:dialog.dismiss();break;case 3:dialog.dismiss();break;default:dialog.dismiss();break;}}
}
