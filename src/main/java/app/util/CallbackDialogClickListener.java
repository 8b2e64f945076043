/*
 * Closes a dialog after reporting a click to a ConfirmCallback: a kind of 0 calls onConfirm, and
 * every other kind, negative values included, calls onCancel.
 */
package app.util;

import android.app.Dialog;
import android.view.View;

import app.callback.ConfirmCallback;

/** "click → callBack.onConfirm/onCancel(); dialog.dismiss()". */
public final class CallbackDialogClickListener implements View.OnClickListener {
    public final int kind; public final ConfirmCallback callBack; public final Dialog dialog;
    public CallbackDialogClickListener(ConfirmCallback cb, Dialog d, int k){this.callBack=cb;this.dialog=d;this.kind=k;}
    @Override public void onClick(View v){
        switch(kind){
            // The callback runs before dismiss, so it still sees the dialog open.
            case 0: callBack.onConfirm(); dialog.dismiss(); break;
            default: callBack.onCancel(); dialog.dismiss(); break;
        }
    }
}
