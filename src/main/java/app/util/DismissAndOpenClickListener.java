/*
 * Handles a click by hiding the current dialog and then opening the create-playlist dialog with
 * the same context, stream model and callback.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velbevel.devplayer.models.StreamDataModel;

import callbacks.DoneCallback;

public final class DismissAndOpenClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final Context context;
    public final StreamDataModel model;
    public final DoneCallback callBack;

    public DismissAndOpenClickListener(Dialog dialog, Context context, StreamDataModel model,
                                DoneCallback callBack) {
        this.dialog = dialog;
        this.context = context;
        this.model = model;
        this.callBack = callBack;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        Context context = this.context;
        StreamDataModel streamDataModel = this.model;
        DoneCallback callBack = this.callBack;

        // These throw NullPointerException with their labels; callBack has no such check and may
        // be passed on as null.
        java.util.Objects.requireNonNull(dialog, "$dialog");
        java.util.Objects.requireNonNull(context, "$context");
        java.util.Objects.requireNonNull(streamDataModel, "$model");

        // The dialog is hidden rather than dismissed, so the same object can be shown again later.
        dialog.hide();
        PlaylistDialogs.showCreatePlaylistDialog(context, streamDataModel, callBack);
    }
}
