/*
 * Validates a parental-control password dialog in one of two modes chosen by checkConfirm. In
 * setup mode both fields must be filled and equal, and the new password is stored through
 * ParentalControlDb before confirming; otherwise the single entry is compared with
 * expectedPassword. Each failure marks the offending field with an error, shakes it, focuses it
 * and keeps the dialog open.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import app.callback.ConfirmCallback;
import app.database.ParentalControlDb;

import com.velbevel.devplayer.models.CategoryModel;
import com.player.classicoplu.R;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordValidateClickListener implements View.OnClickListener {
    public final EditText input, confirmInput; public final boolean checkConfirm; public final Context context; public final ConfirmCallback callBack; public final Dialog dialog; public final String expectedPassword;
    public PasswordValidateClickListener(EditText input, boolean check, EditText confirm, Context context, ConfirmCallback cb, Dialog dialog, String expected){this.input=input;this.checkConfirm=check;this.confirmInput=confirm;this.context=context;this.callBack=cb;this.dialog=dialog;this.expectedPassword=expected;}
    @Override public void onClick(View v){
        EditText input=this.input, confirmInput=this.confirmInput; boolean check=this.checkConfirm; Context context=this.context; ConfirmCallback callBack=this.callBack; Dialog dialog=this.dialog; String expected=this.expectedPassword;
        String pwd=input.getText().toString();
        if(check){
            String confirm=confirmInput.getText().toString();
            // Checks run in the order empty password, empty confirmation, mismatch, so only the
            // first problem is shown per click.
            if(TextUtils.isEmpty(pwd)){ input.setError(context.getString(R.string.required)); Animation anim=AnimationUtils.loadAnimation(context,R.anim.shake); input.startAnimation(anim); input.requestFocus(); input.requestFocusFromTouch(); return; }
            if(TextUtils.isEmpty(confirm)){ confirmInput.setError(context.getString(R.string.required)); Animation anim=AnimationUtils.loadAnimation(context,R.anim.shake); confirmInput.startAnimation(anim); confirmInput.requestFocus(); confirmInput.requestFocusFromTouch(); return; }
            // areEqual compares by content and accepts nulls; a mismatch is reported on the
            // confirmation field, not the first one.
            if(!Intrinsics.areEqual(pwd,confirm)){ confirmInput.setError(context.getString(R.string.mismatch)); Animation anim=AnimationUtils.loadAnimation(context,R.anim.shake); confirmInput.startAnimation(anim); confirmInput.requestFocus(); confirmInput.requestFocusFromTouch(); return; }
            // The password is carried to insert in the model's imageUrl field.
            CategoryModel model=new CategoryModel(); model.imageUrl=pwd;
            // The callback and dismiss come only after the insert.
            new ParentalControlDb(context).insert(model,true); callBack.onConfirm(); dialog.dismiss();
        } else {
            if(TextUtils.isEmpty(pwd)){ input.setError(context.getString(R.string.required)); Animation anim=AnimationUtils.loadAnimation(context,R.anim.shake); input.startAnimation(anim); input.requestFocus(); input.requestFocusFromTouch(); return; }
            // A wrong password keeps the dialog open for another try; a null expected value can
            // never match the input text.
            if(Intrinsics.areEqual(pwd,expected)){ callBack.onConfirm(); dialog.dismiss(); } else { input.setError(context.getString(R.string.invalid_password)); Animation anim=AnimationUtils.loadAnimation(context,R.anim.shake); input.startAnimation(anim); input.requestFocus(); input.requestFocusFromTouch(); }
        }
    }

}
