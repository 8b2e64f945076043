/*
 * Delivers Observer updates to one of three screens, chosen by the integer kind stored with the
 * target. Kind 1 moves an autoplay dialog on to the next item. Kind 2 shows or hides a loading
 * dialog for activation. Every other kind fills the parental-control category list. That last
 * branch switches between an empty-state layout and the RecyclerView, builds a
 * ParentalCategoryAdapter, and wraps it in the entrance animation stored under moviecatanimation.
 * A target that does not match its kind makes the cast throw.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.devplayer.models.CategoryModel;
import com.player.classicoplu.R;

import java.util.ArrayList;

import app.database.AppPrefs;
import app.epg.ActivationFragment;
import app.epg.AutoPlayDialog;
import app.epg.ParentalCategoryFragment;
import app.ui.CategoryFilterAdapter;
import app.ui.ParentalCategoryAdapter;
import app.ui.StreamAdapter;
import app.util.LoadingDialog;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;
import kotlin.jvm.internal.Intrinsics;

public final class ListDispatchObserver implements Observer {
    /**
     * Screen that the update applies to. It is cast again in each call, according to kind.
     */
    public final Object target;
    /**
     * Picks the branch in onChanged.
     */
    public final int kind;

    public ListDispatchObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object obj) {
        switch (kind) {
            case 1:
                // Kind 1 ignores the Boolean value: any emission tells the listener to play the
                // next item and then closes the dialog. The listener runs first, so it is still
                // called when the dialog is already gone.
                AutoPlayDialog autoPlayDialog = (AutoPlayDialog) target;
                Boolean finished = (Boolean) obj;
                int dialogDefault = AutoPlayDialog.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(autoPlayDialog, "this$0");
                AutoPlayDialog.AutoPlayListener autoPlayListener = autoPlayDialog.listener;
                if (autoPlayListener != null) {
                    autoPlayListener.onPlayNext();
                }
                Dialog dialog = autoPlayDialog.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                    break;
                }
                break;
            case 2:
                // Kind 2: true shows the loading dialog on the host activity and false dismisses
                // it. A null value throws at the not-null check. While the fragment is detached, a
                // true value is ignored.
                ActivationFragment activationFragment = (ActivationFragment) target;
                Boolean showProgress = (Boolean) obj;
                int activationDefault = ActivationFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(activationFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(showProgress, "isProgressbarShow");
                if (showProgress.booleanValue()) {
                    FragmentActivity activity = activationFragment.getActivity();
                    if (activity != null) {
                        LoadingDialog.showDialog(activity);
                        break;
                    }
                } else {
                    LoadingDialog.dismissDialog();
                    break;
                }
                break;
            default:
                // Any other kind stores the list on the fragment first. Views are updated only
                // while the fragment is attached (getContext non-null), so a late emission after
                // detach only keeps the data.
                ParentalCategoryFragment parentalCategoryFragment = (ParentalCategoryFragment) target;
                ArrayList loadedCategories = (ArrayList) obj;
                int parentalDefault = ParentalCategoryFragment.defaultIndex;
                Intrinsics.checkNotNullParameter(parentalCategoryFragment, "this$0");
                parentalCategoryFragment.categories = loadedCategories;
                if (parentalCategoryFragment.getContext() != null) {
                    View progressView = parentalCategoryFragment.findCachedViewById(R.id.include_progress_bar);
                    if (progressView != null) {
                        progressView.setVisibility(8);
                    }
                    ArrayList<CategoryModel> categories = parentalCategoryFragment.categories;
                    // Null and empty lists are treated the same way: the no-data layout is shown
                    // and the list is hidden.
                    if (categories == null || categories.isEmpty()) {
                        View noDataView = parentalCategoryFragment.findCachedViewById(R.id.includeNoDataLayout);
                        if (noDataView != null) {
                            noDataView.setVisibility(0);
                        }
                        RecyclerView recyclerView = (RecyclerView) parentalCategoryFragment.findCachedViewById(R.id.recyclerView);
                        if (recyclerView != null) {
                            recyclerView.setVisibility(8);
                            break;
                        }
                    } else {
                        View noDataView2 = parentalCategoryFragment.findCachedViewById(R.id.includeNoDataLayout);
                        if (noDataView2 != null) {
                            noDataView2.setVisibility(8);
                        }
                        RecyclerView recyclerView2 = (RecyclerView) parentalCategoryFragment.findCachedViewById(R.id.recyclerView);
                        if (recyclerView2 != null) {
                            recyclerView2.setVisibility(0);
                        }
                        ArrayList<CategoryModel> nonNullCategories = parentalCategoryFragment.categories;
                        // This check cannot fail here, because the branch runs only for a
                        // non-empty list.
                        Intrinsics.checkNotNull(nonNullCategories);
                        // A new adapter is built on every emission instead of updating the
                        // existing one.
                        parentalCategoryFragment.adapter = new ParentalCategoryAdapter(nonNullCategories, parentalCategoryFragment.requireContext(), parentalCategoryFragment.type);
                        RecyclerView recyclerView3 = (RecyclerView) parentalCategoryFragment.findCachedViewById(R.id.recyclerView);
                        ParentalCategoryAdapter parentalCategoryAdapter = parentalCategoryFragment.adapter;
                        Intrinsics.checkNotNull(parentalCategoryAdapter);
                        // An OvershootInterpolator with tension 1.0 lets items slide slightly past
                        // their place before settling.
                        SlideInUpAnimator itemAnimator = new SlideInUpAnimator(new OvershootInterpolator(1.0f));
                        if (recyclerView3 != null) {
                            recyclerView3.setItemAnimator(itemAnimator);
                        }
                        if (!((Object) parentalCategoryAdapter instanceof StreamAdapter)) {
                            boolean isFilterAdapter = (Object) parentalCategoryAdapter instanceof CategoryFilterAdapter;
                        }
                        SharedPreferences sharedPreferences = AppPrefs.prefs;
                        // A missing key reads as SlideInBottom. When the preferences object is
                        // null, the value becomes an empty string, which matches no style and ends
                        // at the plain adapter.
                        String string = sharedPreferences == null ? null : sharedPreferences.getString("moviecatanimation", "SlideInBottom");
                        if (string == null) {
                            string = "";
                        }
                        // Wraps the adapter in the animation chosen in the settings
                        int hashCode = string.hashCode();
                        // Each hash test is confirmed with equals. A different string that happens
                        // to share a hash falls through to the unwrapped adapter at the end.
                        if (hashCode != 448925629) {
                            if (hashCode != 1037453606) {
                                if (hashCode == 1644164193 && string.equals("SlideInBottom")) {
                                    SlideInBottomAnimationAdapter bottomAdapter = new SlideInBottomAnimationAdapter(parentalCategoryAdapter);
                                    // Each wrapper gets a 1000 ms duration and animates every
                                    // bind before it is wrapped again in a scale-in adapter.
                                    bottomAdapter.setDuration(1000);
                                    bottomAdapter.setFirstOnly(false);
                                    // With no RecyclerView in the layout, the wrapper is built but
                                    // never attached.
                                    if (recyclerView3 == null) {
                                        break;
                                    } else {
                                        recyclerView3.setAdapter(new ScaleInAnimationAdapter(bottomAdapter));
                                        break;
                                    }
                                }
                            } else if (string.equals("SlideInRight")) {
                                // SlideInRight is wrapped the same way as SlideInBottom.
                                SlideInRightAnimationAdapter rightAdapter = new SlideInRightAnimationAdapter(parentalCategoryAdapter);
                                rightAdapter.setDuration(1000);
                                rightAdapter.setFirstOnly(false);
                                if (recyclerView3 == null) {
                                    break;
                                } else {
                                    recyclerView3.setAdapter(new ScaleInAnimationAdapter(rightAdapter));
                                    break;
                                }
                            }
                        } else if (string.equals("SlideInLeft")) {
                            // SlideInLeft is wrapped the same way.
                            SlideInLeftAnimationAdapter leftAdapter = new SlideInLeftAnimationAdapter(parentalCategoryAdapter);
                            leftAdapter.setDuration(1000);
                            leftAdapter.setFirstOnly(false);
                            if (recyclerView3 == null) {
                                break;
                            } else {
                                recyclerView3.setAdapter(new ScaleInAnimationAdapter(leftAdapter));
                                break;
                            }
                        }
                        // Reached for any unrecognised style name. The adapter is set with no
                        // animation wrappers.
                        if (recyclerView3 != null) {
                            recyclerView3.setAdapter(parentalCategoryAdapter);
                            break;
                        }
                    }
                }
                break;
        }
    }
}
