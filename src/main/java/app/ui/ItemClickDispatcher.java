/*
 * Dispatches five click actions picked by the kind code, casting two captured objects to the pair
 * each case needs. It covers the episode cast menu, stream selection with optional tracking of the
 * last chosen item, profile type selection, a full app exit, and a confirm dialog. Any kind above
 * 3 reaches the confirm-and-dismiss branch.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Process;
import android.view.View;

import app.callback.ConfirmCallback;
import app.models.ClearRequest;

import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.models.StreamDataModel;

public final class ItemClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ItemClickDispatcher(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                EpisodeAdapter2 episodeAdapter2 = (EpisodeAdapter2) this.first;
                EpisodeSeasonModel episodeSeasonModel = (EpisodeSeasonModel) this.second;
                episodeAdapter2.showCastMenu(view, episodeSeasonModel);
                break;
            case 1:
                ItemCounter itemCounter = (ItemCounter) this.first;
                StreamDataModel streamDataModel = (StreamDataModel) this.second;
                // Compared before selectedNum changes, so the listener learns whether this stream
                // was already the selected one; for example, with selectedNum 5, clicking stream 5
                // passes true.
                boolean isSameItem = itemCounter.selectedNum == streamDataModel.num;
                itemCounter.listener.onStreamsLoaded(streamDataModel, itemCounter.getCategory(), itemCounter.getItems(), isSameItem);
                // The clicked number is stored and selectionChanged is raised only in multi-select
                // mode; otherwise selectedNum stays as it was.
                if (itemCounter.multiSelect) {
                    itemCounter.selectedNum = streamDataModel.num;
                    itemCounter.selectionChanged = true;
                }
                break;
            case 2:
                ProfileAdapter profileAdapter = (ProfileAdapter) this.first;
                ClearRequest clearRequest = (ClearRequest) this.second;
                profileAdapter.getListener().onTypeSelected(clearRequest.type);
                break;
            case 3:
                Dialog dialog = (Dialog) this.first;
                Activity activity = (Activity) this.second;
                // Shutdown order: close the dialog, finish every activity in the affinity, remove
                // the task, then end this process and the VM.
                dialog.dismiss();
                activity.finishAffinity();
                activity.finishAndRemoveTask();
                Process.killProcess(Process.myPid());
                System.exit(1);
                throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
            default:
                ConfirmCallback confirmCallback = (ConfirmCallback) this.first;
                Dialog dialog2 = (Dialog) this.second;
                // Runs the confirmation before closing the dialog.
                confirmCallback.onConfirm();
                dialog2.dismiss();
                break;
        }
    }
}
