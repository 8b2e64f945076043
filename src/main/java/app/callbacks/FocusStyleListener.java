/*
 * Reacts to focus changes on two screens, chosen by caseId: on the dashboard it swaps the
 * recording icon between its focused and normal drawable, and on the series detail screen it
 * scrolls the page back to the top when the view gains focus.
 */
package app.callbacks;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;

import com.velbevel.devplayer.activities.NewDashboardActivity;
import com.velbevel.devplayer.activities.ShowSeriesDetailActivity;
import com.player.classicoplu.R;

/* compat.ContextHelper = ContextCompat (imported above); kept for the commented-out lock read below.
import compat.ContextHelper;
*/

public final class FocusStyleListener implements View.OnFocusChangeListener {
    public final int caseId;
    /**
     * Held as Object and cast per branch, so caseId 0 needs a NewDashboardActivity and any other
     * id a ShowSeriesDetailActivity, or the cast throws ClassCastException.
     */
    public final Object target;

    public FocusStyleListener(AppCompatActivity activity, int caseId) {
        this.caseId = caseId;
        this.target = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (caseId) {
            case 0:
                {
                    NewDashboardActivity activity = (NewDashboardActivity) this.target;
                    int code = NewDashboardActivity.dashboardCode;
                    ImageView icon = (ImageView) activity.findCachedView(R.id.ivRecording);
                    // A missing cached view leaves the icon unchanged.
                    if (icon != null) {
                        // The drawable follows hasFocus on every change, so losing focus restores
                        // home_catch.
                        int drawableId = hasFocus ? R.drawable.home_catch_focused : R.drawable.home_catch;
                        /* ContextCompat's lock is private in core 1.6.0; this was only a class-init read.
                        Object lock = ContextHelper.lock;
                        */
                        icon.setImageDrawable(ContextCompat.getDrawable(activity, drawableId));
                    }
                    return;
                }
            default:
                {
                    ShowSeriesDetailActivity activity = (ShowSeriesDetailActivity) this.target;
                    // Losing focus does nothing here; only gaining focus resets scrollY to 0.
                    if (hasFocus) {
                        ScrollView scrollView = (ScrollView) activity.findViewById(R.id.scrollView);
                        if (scrollView != null) {
                            scrollView.setScrollY(0);
                        }
                    }
                    return;
                }
        }
    }
}
