/*
 * Handles long presses for three kinds of row, chosen by the kind code. Kind 0 asks a
 * UserListAdapter to show its popup menu for a user. Kind 1 shows the episode menu for an episode
 * row when the identity check passes and the active flag allows it. Any other kind opens a dialog
 * with a folder's name, path, media count, size and last-modified time. Each branch casts owner
 * and model to the types it expects, so kind must match what the caller passed.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.models.MultiUserDBModel;
import com.velbevel.ndplayer.models.FolderModel;
import com.player.classicoplu.R;

import java.io.File;

import app.database.AppPrefs;
import app.dialog.MediaFormatter;
import app.media.adapter.FolderAdapter;
import app.util.AppUtilsKt;
import app.util.DialogDismissClickListener;
import app.util.StreamActions;

public final class LongPressHandler implements View.OnLongClickListener {
    public final int kind;
    public final Object owner;
    public final Object model;

    public LongPressHandler(Object owner, Object model, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.model = model;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                UserListAdapter userAdapter = (UserListAdapter) this.owner;
                MultiUserDBModel userModel = (MultiUserDBModel) this.model;
                userAdapter.showPopupMenu(view, userModel);
                break;
            case 1:
                EpisodeAdapter.EpisodeViewHolder holder = (EpisodeAdapter.EpisodeViewHolder) this.owner;
                EpisodeSeasonModel episode = (EpisodeSeasonModel) this.model;
                // When the identity check fails, no menu opens, but the press is still reported as
                // consumed.
                if (AppUtilsKt.isAppIdentityValid()) {
                    SharedPreferences prefs = AppPrefs.prefs;
                    // Without a preference store the app counts as active.
                    if (prefs == null || prefs.getBoolean("isActive", true)) {
                        Context context = holder.itemView.getContext();
                        View itemView = holder.itemView;
                        StreamActions.showEpisodeMenu(context, itemView, episode, episode.getMovieImage(), "series", null);
                    }
                }
                break;
            default:
                FolderAdapter folderAdapter = (FolderAdapter) this.owner;
                FolderModel folder = (FolderModel) this.model;
                Context context2 = folderAdapter.getContext();
                // A folder adapter with no context shows nothing instead of building a dialog.
                if (context2 != null) {
                    // Any exception while building or filling the dialog is printed and swallowed,
                    // so a failing folder lookup never propagates out of the long-press callback.
                    try {
                        Dialog dialog2 = new Dialog(context2);
                        Window window = dialog2.getWindow();
                        WindowManager.LayoutParams attributes = window == null ? null : window.getAttributes();
                        if (attributes != null) {
                            attributes.windowAnimations = R.style.DialogAnimationBottomToTop;
                        }
                        // Feature 1 is Window.FEATURE_NO_TITLE, and Android requires it to be
                        // requested before setContentView, so this order must stay.
                        dialog2.requestWindowFeature(1);
                        dialog2.setContentView(R.layout.folder_info_alert);
                        dialog2.setCanceledOnTouchOutside(false);
                        if (dialog2.getWindow() != null) {
                            TextView textView = (TextView) dialog2.findViewById(R.id.tv_folder_name);
                            TextView textView2 = (TextView) dialog2.findViewById(R.id.tv_path);
                            TextView textView3 = (TextView) dialog2.findViewById(R.id.tv_size);
                            TextView textView4 = (TextView) dialog2.findViewById(R.id.tv_count);
                            TextView textView5 = (TextView) dialog2.findViewById(R.id.tv_folder_time);
                            Button button = (Button) dialog2.findViewById(R.id.btn_ok);
                            textView2.setText(folder.path);
                            textView.setText(folder.name);
                            textView4.setText(folder.videoCount + " Media files");
                            // The size is computed by walking the folder directly inside the click
                            // handler. The label shows it twice, e.g. a size of 2048 becomes the
                            // formatted size followed by " (2048 bytes)".
                            long folderSize = MediaFormatter.calculateSize(new File(folder.path));
                            textView3.setText(MediaFormatter.formatSize(folderSize) + " (" + folderSize + " bytes)");
                            textView5.setText(MediaFormatter.formatLastModified(folder.path));
                            button.setOnClickListener(new DialogDismissClickListener(dialog2, 4));
                            Window window3 = dialog2.getWindow();
                            if (window3 != null) {
                                // A ColorDrawable of 0 is fully transparent, so the default window
                                // background does not frame the layout.
                                window3.setBackgroundDrawable(new ColorDrawable(0));
                            }
                            dialog2.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        // Returning true marks the long press as consumed in every branch, so Android does not
        // deliver an ordinary click afterwards.
        return true;
    }
}
