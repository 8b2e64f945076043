/*
 * Routes one click to one of eleven screen actions chosen by the kind code, using two captured
 * objects whose types depend on that code. Each case casts first and second to the pair it
 * expects, so a mismatched pair throws ClassCastException on the first click rather than at
 * construction. Adapter cases hand the bound item to the adapter's listener. Dialog cases run
 * their action first and then dismiss the dialog.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.callback.ConfirmCallback;
import app.callback.DialogCallback;
import app.listener.ResumeListener;
import app.models.ClearRequest;
import app.util.AppUtilsKt;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.models.MultiUserDBModel;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the case in onClick; any value outside 0 to 9, for example 10 or -1, reaches the
     * default Play Store branch.
     */
    public final int kind;
    /**
     * Owner of the action: an adapter, callback, listener, activity or context, depending on kind.
     */
    public final Object first;
    /**
     * The bound row model or the dialog to close, depending on kind.
     */
    public final Object second;

    public ClickDispatcher(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SeasonCategoryAdapter seasonCategoryAdapter = (SeasonCategoryAdapter) this.first;
                String season = (String) this.second;
                // A null season is passed on as an empty string, so onTypeSelected never receives
                // null.
                if (season == null) {
                    season = "";
                }
                seasonCategoryAdapter.getListener().onTypeSelected(season);
                return;
            case 1:
                EpisodeAdapter2 episodeAdapter2 = (EpisodeAdapter2) this.first;
                EpisodeSeasonModel episodeSeasonModel = (EpisodeSeasonModel) this.second;
                episodeAdapter2.showCastMenu(view, episodeSeasonModel);
                return;
            case 2:
                CategoryAdapter2 categoryAdapter2 = (CategoryAdapter2) this.first;
                CategoryModel categoryModel = (CategoryModel) this.second;
                // The selection is stored before the listener runs, so the listener already sees
                // the new category; the full redraw then moves the highlight across every visible
                // row.
                categoryAdapter2.setSelectedCategory(categoryModel);
                categoryAdapter2.getListener().onClick(categoryModel);
                categoryAdapter2.notifyDataSetChanged();
                return;
            case 3:
                UserListAdapter userListAdapter = (UserListAdapter) this.first;
                MultiUserDBModel multiUserDBModel = (MultiUserDBModel) this.second;
                userListAdapter.getListener().onUserSelected(multiUserDBModel);
                return;
            case 4:
                PlaylistCategoryAdapter playlistCategoryAdapter = (PlaylistCategoryAdapter) this.first;
                CategoryModel categoryModel2 = (CategoryModel) this.second;
                PlaylistCategoryAdapter.PlaylistItemListener playlistItemListener = playlistCategoryAdapter.getListener();
                // With no listener attached the click is ignored.
                if (playlistItemListener != null) {
                    playlistItemListener.onItemSelected(categoryModel2);
                    return;
                }
                return;
            case 5:
                SettingBoxAdapter settingBoxAdapter = (SettingBoxAdapter) this.first;
                ClearRequest clearRequest = (ClearRequest) this.second;
                settingBoxAdapter.getListener().onTypeSelected(clearRequest.type);
                return;
            case 6:
                DialogCallback dialogCallback = (DialogCallback) this.first;
                Dialog dialog = (Dialog) this.second;
                // Code 2 is passed to onAction before the dialog closes.
                dialogCallback.onAction(2);
                dialog.dismiss();
                return;
            case 7:
                Activity activity = (Activity) this.first;
                Dialog dialog2 = (Dialog) this.second;
                AppUtilsKt.openAppSettings(activity);
                dialog2.dismiss();
                return;
            case 8:
                ConfirmCallback confirmCallback = (ConfirmCallback) this.first;
                Dialog dialog3 = (Dialog) this.second;
                confirmCallback.onConfirm();
                dialog3.dismiss();
                return;
            case 9:
                ResumeListener resumeListener = (ResumeListener) this.first;
                Dialog dialog4 = (Dialog) this.second;
                // A null listener still lets the dialog close.
                if (resumeListener != null) {
                    resumeListener.onResumeAction(2);
                }
                dialog4.dismiss();
                return;
            default:
                // Default: the captured object must be a Context, and the dialog closes after the
                // store is opened.
                Context context = (Context) this.first;
                Dialog dialog5 = (Dialog) this.second;
                AppUtilsKt.openPlayStore(context);
                dialog5.dismiss();
                return;
        }
    }
}
