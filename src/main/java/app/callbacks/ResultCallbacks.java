/*
 * Packs several small callbacks into one class, with kind choosing both the expected target type
 * and the behaviour. As an activity-result callback, kind 0 reloads a MultiUserActivity's users
 * and any other kind reloads a RecordingActivity's data. As a lifecycle Observer, kind 2 feeds
 * categories to a StreamActivity, 3 drives an AutoPlayDialog's progress button, 4 sends an
 * ActivationFragment's host to the multi-user or import screen, and any other kind feeds
 * categories to a StreamFragment. target is cast to the type the kind implies, so a mismatched
 * pair fails with a ClassCastException on the first call.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.velbevel.devplayer.activities.ImportActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.RecordingActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.utils.fabbutton.FabButton;
/* Used only by the commented-out DRM event callback below (internal.Intrinsics: see kotlin.jvm.internal below).
import com.google.android.exoplayer2.drm.DrmEvents;
*/
import com.player.classicoplu.R;

import app.epg.ActivationFragment;
import app.epg.AutoPlayDialog;
import app.epg.StreamFragment;
/*
import events.Listeners;
import internal.Intrinsics;
import player.EventListener;
*/
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/** Activity result, observer and event callbacks; {@code kind} selects the behaviour. */
public final class ResultCallbacks implements ActivityResultCallback,
        Observer /* , Listeners.Event: ExoPlayer 2.9's DRM event type, see invoke() below */ {
    /**
     * Must match the type held in target, and it is read differently by the two callback methods.
     * For example, kind 0 means MultiUserActivity for results but StreamFragment for observed
     * values.
     */
    public final int kind;
    public final Object target;

    public ResultCallbacks(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * value is cast to ActivityResult. Only result code -1 triggers a reload; any other code
     * leaves the screen as it is.
     */
    @Override
    public void onActivityResult(Object value) {
        if (kind == 0) {
            MultiUserActivity multiUserActivity = (MultiUserActivity) target;
            ActivityResult activityResult = (ActivityResult) value;
            int requestCode = MultiUserActivity.DEFAULT_REQUEST_CODE;
            Intrinsics.checkNotNullParameter(multiUserActivity, "this$0");
            if (activityResult.getResultCode() == -1) {
                multiUserActivity.loadUsers();
                return;
            }
            return;
        }
        RecordingActivity recordingActivity = (RecordingActivity) target;
        ActivityResult activityResult2 = (ActivityResult) value;
        int requestCode2 = RecordingActivity.DEFAULT_REQUEST_CODE;
        Intrinsics.checkNotNullParameter(recordingActivity, "this$0");
        if (activityResult2.getResultCode() == -1) {
            recordingActivity.loadData();
        }
    }

    /* ExoPlayer 2.9's DRM session event delivery (a library-internal lambda): 2.14.2 dispatches DRM events
       itself, and no public type fits, so it cannot compile.
    @Override
    public void invoke(Object value) {
        DrmEvents.SessionEvent sessionEvent = (DrmEvents.SessionEvent) target;
        ((EventListener) value).onDrmEvent(sessionEvent);
    }
    */

    @Override
    public void onChanged(Object value) {
        // The type of value follows kind: a category list for 2 and the default, a Float for 3,
        // and a Boolean for 4.
        switch (kind) {
            case 2:
            // The list is stored on the activity before setupCategories runs. selectCategory then
            // gets the activity's existing selectedCategory, not a newly chosen one.
            StreamActivity streamActivity = (StreamActivity) target;
            ArrayList<CategoryModel> arrayList = (ArrayList<CategoryModel>) value;
            int viewType = StreamActivity.DEFAULT_VIEW_TYPE;
            Intrinsics.checkNotNullParameter(streamActivity, "this$0");
            streamActivity.categories = arrayList;
            streamActivity.setupCategories();
            boolean hasCategories = !(arrayList == null || arrayList.isEmpty());
            streamActivity.showContent(hasCategories);
            streamActivity.selectCategory(streamActivity.selectedCategory);
            // findCachedView may return null, so each view is checked before its visibility
            // changes. The progress bar changes whether or not any categories arrived.
            View progressBar = streamActivity.findCachedView(R.id.include_progress_bar);
            if (progressBar != null) {
                progressBar.setVisibility(8);
            }
            // A null or empty list also applies the same visibility value to the side category
            // panel and the drawer-menu icon.
            if (arrayList == null || arrayList.isEmpty()) {
                LinearLayout sideCategories = (LinearLayout) streamActivity.findCachedView(R.id.sideCategories);
                if (sideCategories != null) {
                    sideCategories.setVisibility(8);
                }
                ImageView ivDrawerMenu = (ImageView) streamActivity.findCachedView(R.id.ivDrawerMenu);
                if (ivDrawerMenu != null) {
                    ivDrawerMenu.setVisibility(8);
                }
            }
            break;
        case 3:
            AutoPlayDialog autoPlayDialog = (AutoPlayDialog) target;
            Float f = (Float) value;
            int dialogValue = AutoPlayDialog.DEFAULT_VALUE;
            Intrinsics.checkNotNullParameter(autoPlayDialog, "this$0");
            // Each emitted Float goes straight to the fab's progress. Without a fab the update is
            // dropped, and the null check on the Float runs only when the fab exists.
            FabButton fabButton = (FabButton) autoPlayDialog.findCachedView(R.id.fabButton);
            if (fabButton != null) {
                Intrinsics.checkNotNullExpressionValue(f, "it");
                fabButton.setProgress(f.floatValue());
                break;
            }
            break;
        case 4:
            ActivationFragment activationFragment = (ActivationFragment) target;
            Boolean bool = (Boolean) value;
            int fragmentValue = ActivationFragment.DEFAULT_VALUE;
            Intrinsics.checkNotNullParameter(activationFragment, "this$0");
            Intrinsics.checkNotNullExpressionValue(bool, "it");
            // True leads to MultiUserActivity and false to ImportActivity, both with the same
            // intent flags. Afterwards the host activity is finished, so it does not remain
            // beneath the new screen.
            if (bool.booleanValue()) {
                Intent intent = new Intent(activationFragment.getActivity(), MultiUserActivity.class);
                intent.setFlags(268468224);
                Activity hostActivity = activationFragment.getActivity();
                if (hostActivity != null) {
                    hostActivity.startActivity(intent);
                }
                Activity hostActivity2 = activationFragment.getActivity();
                if (hostActivity2 != null) {
                    hostActivity2.finish();
                    break;
                }
            } else {
                Intent intent2 = new Intent(activationFragment.getActivity(), ImportActivity.class);
                intent2.setFlags(268468224);
                Activity hostActivity3 = activationFragment.getActivity();
                if (hostActivity3 != null) {
                    hostActivity3.startActivity(intent2);
                }
                Activity hostActivity4 = activationFragment.getActivity();
                if (hostActivity4 != null) {
                    hostActivity4.finish();
                    break;
                }
            }
            break;
        default:
            // With a non-empty list, element 0 becomes the selection and onCategorySelected runs
            // before initCategoryList. An empty or null list skips both steps and keeps whatever
            // selection the fragment had.
            StreamFragment streamFragment = (StreamFragment) target;
            ArrayList<CategoryModel> it = (ArrayList<CategoryModel>) value;
            int state = StreamFragment.DEFAULT_STATE;
            Intrinsics.checkNotNullParameter(streamFragment, "this$0");
            streamFragment.setCategories(it);
            if (!(it == null || it.isEmpty())) {
                streamFragment.setSelectedCategory(it.get(0));
                streamFragment.onCategorySelected(streamFragment.getSelectedCategory());
            }
            streamFragment.initCategoryList();
            // Gets true only for a non-empty list. The progress view below changes in every case.
            streamFragment.updateLoadingState(!(it == null || it.isEmpty()));
            View lytProgress = streamFragment.getBinding().progressView;
            lytProgress.setVisibility(8);
            break;
        }
    }
}
