/*
 * Handles three dashboard tiles by kind. 0 opens the catch-up stream list across all categories, 1
 * opens series on one of two screens depending on a stored preference, and any other value logs
 * out. It reads the shared AppPrefs.prefs, which may be null, and passes data to the next screen
 * only through intent extras.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.velbevel.devplayer.activities.CategoryActivity;
import com.velbevel.devplayer.activities.NewDashboardActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.activities.StreamFragmentActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.player.classicoplu.R;

import app.database.AppPrefs;
import app.util.AppUtilsKt;
import kotlin.jvm.internal.Intrinsics;

/** Dashboard tiles (catch-up, series, logout), selected by {@code kind}. */
public final class DashboardTileListener implements View.OnClickListener {
    public final int kind;
    public final NewDashboardActivity activity;

    public DashboardTileListener(NewDashboardActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                Activity dashboard = activity;
                int requestCode = NewDashboardActivity.DEFAULT_REQUEST_CODE;
                Intrinsics.checkNotNullParameter(dashboard, "this$0");
                // A synthetic category stands for all categories: id "-1", type "tv_archive", and
                // the localized all string as its name. StreamActivity receives it under the
                // "model" extra.
                CategoryModel categoryModel = new CategoryModel();
                categoryModel.setCategoryName(dashboard.getString(R.string.all));
                categoryModel.setCategoryId("-1");
                categoryModel.setCategoryType("tv_archive");
                Intent streamIntent = new Intent(dashboard, StreamActivity.class);
                streamIntent.putExtra("model", categoryModel);
                dashboard.startActivity(streamIntent);
                return;

            case 1:
                Activity dashboard2 = activity;
                int requestCode2 = NewDashboardActivity.DEFAULT_REQUEST_CODE;
                Intrinsics.checkNotNullParameter(dashboard2, "this$0");
                // A null prefs object counts as seriesType false. Series open in
                // StreamFragmentActivity unless the preference exists and is true.
                SharedPreferences prefs = AppPrefs.prefs;
                boolean seriesType = prefs != null && prefs.getBoolean("seriesType", false);
                Intent seriesIntent = new Intent(dashboard2,
                        seriesType ? CategoryActivity.class : StreamFragmentActivity.class);
                // Both possible screens receive "series" under the "type" extra.
                seriesIntent.putExtra("type", "series");
                dashboard2.startActivity(seriesIntent);
                return;

            default:
                NewDashboardActivity newDashboardActivity = activity;
                int requestCode3 = NewDashboardActivity.DEFAULT_REQUEST_CODE;
                Intrinsics.checkNotNullParameter(newDashboardActivity, "this$0");
                // Logout is handed entirely to AppUtilsKt.logout, with the dashboard as context.
                AppUtilsKt.logout(newDashboardActivity);
                return;
        }
    }
}
