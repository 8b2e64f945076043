/*
 * Closes the held dialog when its view is clicked; the five listed kind cases and the default all
 * do the same dismiss, so kind never changes the result.
 */
package app.util;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final int kind; public final Dialog dialog;
    public DialogDismissClickListener(Dialog dialog,int k){this.dialog=dialog;this.kind=k;}
    @Override public void onClick(View v){switch(kind){case 0:dialog.dismiss();break;case 1:dialog.dismiss();break;case 2:dialog.dismiss();break;case 3:dialog.dismiss();break;case 4:dialog.dismiss();break;default:dialog.dismiss();break;}}
}
