/*
 * Handles a click by hiding the current dialog and opening the create-playlist dialog for the same
 * stream model and callback.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velbevel.devplayer.models.StreamDataModel;

import callbacks.DoneCallback;

public final class DismissAndOpenAltClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final Context context;
    public final StreamDataModel model;
    public final DoneCallback callBack;

    public DismissAndOpenAltClickListener(Dialog dialog, Context context, StreamDataModel model,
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

        // callBack is not passed to q1.a_2.g and is forwarded as it is, even when it is null.
        q1.a_2.g(dialog, "$dialog");
        q1.a_2.g(context, "$context");
        q1.a_2.g(streamDataModel, "$model");

        // hide keeps the Dialog object so it can be shown again, unlike dismiss.
        dialog.hide();
        PlaylistDialogs.showCreatePlaylistDialog(context, streamDataModel, callBack);
    }
}
