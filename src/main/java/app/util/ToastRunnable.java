/*
 * Shows a CustomToast with the stored message on the stored activity each time run is called.
 */
package app.util;

import android.app.Activity;

public final class ToastRunnable implements Runnable {
    public final Activity context;
    public final int lengthLong;
    public final String message;

    public ToastRunnable(Activity activity, String message, int lengthLong) {
       this.context = activity;
       this.message =  message;
       this.lengthLong = lengthLong;
    }

    @Override
    public final void run() {
        Activity context = this.context;
        String message = this.message;
        // The stored int is passed through as the third makeText argument, and the fourth argument
        // is always 1.
        int islengthLong = this.lengthLong;
        java.util.Objects.requireNonNull(message, "$message");
        java.util.Objects.requireNonNull(context, "context");

        CustomToast.makeText(context, message, islengthLong, 1).show();
    }
}
