/*
 * Routes a dashboard tile click to the screen its caseId selects: 0 opens the live player chosen
 * in settings, 1 opens movies, 2 opens account info, and any other id opens radio. Each branch
 * builds an Intent from the held activity and starts it. Only the live branch reads stored
 * preferences, in two places, and only it can decline to start anything.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.velbevel.devplayer.activities.AccountInfoActivity;
import com.velbevel.devplayer.activities.CategoryActivity;
import com.velbevel.devplayer.activities.NewDashboardActivity;
import com.velbevel.devplayer.activities.StreamFragmentActivity;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity;

import app.database.AppPrefs;
import app.database.SessionPrefs;
import app.util.PlayerState;
import kotlin.jvm.internal.Intrinsics;

public final class DashboardClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values above 2, such as 3, fall to the radio case.
     */
    public final int caseId;
    public final NewDashboardActivity activity;

    public DashboardClickListener(NewDashboardActivity activity, int caseId) {
        this.caseId = caseId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Used as the movie target when the movieType flag is off or the app preferences are not
        // loaded.
        Class<StreamFragmentActivity> fallbackClass = StreamFragmentActivity.class;
        switch (caseId) {
            case 0:
                {
                    Context context = this.activity;
                    int code = NewDashboardActivity.dashboardCode;
                    try {
                        SharedPreferences prefs = AppPrefs.prefs;
                        String playerName = "Native Player";
                        // A null preferences object or a null stored value keeps the default name,
                        // so the StreamLivePlayerActivity path is taken.
                        if (prefs != null) {
                            String string = prefs.getString("live_player_name", "Native Player");
                            if (string != null) {
                                playerName = string;
                            }
                        }
                        // Only the exact text "Default Player" selects the IJK player; any other
                        // stored name, including the default "Native Player", goes to
                        // StreamLivePlayerActivity.
                        boolean isDefaultPlayer = Intrinsics.areEqual(playerName, "Default Player");
                        String endPart = "demotv";
                        if (isDefaultPlayer) {
                            Intent intent = new Intent(context, IJKLivePlayerActivity.class);
                            intent.putExtra("type", "live");
                            // Both live paths send a null category_id along with type live.
                            intent.putExtra("category_id", (String) null);
                            SharedPreferences sessionPrefs = SessionPrefs.prefs;
                            if (sessionPrefs != null) {
                                String string = sessionPrefs.getString("endpart", "demotv");
                                if (string != null) {
                                    endPart = string;
                                }
                            }
                            // Only start the player when the stored suffix matches the app id
                            if ("com.player.demotv".endsWith(endPart)) {
                                // With the default suffix demotv the check passes, since
                                // com.player.demotv ends with it; a stored suffix such as iptv
                                // fails it and the click does nothing.
                                context.startActivity(intent);
                            }
                        } else {
                            // The shared player state is marked live before this player starts;
                            // the IJK branch leaves it untouched.
                            PlayerState.getInstance().streamType = "live";
                            Intent intent = new Intent(context, StreamLivePlayerActivity.class);
                            intent.putExtra("type", "live");
                            intent.putExtra("category_id", (String) null);
                            SharedPreferences sessionPrefs = SessionPrefs.prefs;
                            if (sessionPrefs != null) {
                                String string = sessionPrefs.getString("endpart", "demotv");
                                if (string != null) {
                                    endPart = string;
                                }
                            }
                            // Only start the player when the stored suffix matches the app id
                            if ("com.player.demotv".endsWith(endPart)) {
                                context.startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading preferences or starting the activity is
                        // printed and swallowed, so the click launches nothing rather than
                        // crashing.
                        e.printStackTrace();
                    }
                    return;
                }
            case 1:
                {
                    Activity context = this.activity;
                    int code = NewDashboardActivity.dashboardCode;
                    SharedPreferences prefs = AppPrefs.prefs;
                    Intent intent = new Intent(context,
                            prefs != null && prefs.getBoolean("movieType", false)
                            ? CategoryActivity.class : fallbackClass);
                    intent.putExtra("type", "movie");
                    context.startActivity(intent);
                    return;
                }
            case 2:
                {
                    Activity context = this.activity;
                    int code = NewDashboardActivity.dashboardCode;
                    // Account info is opened with no extras.
                    context.startActivity(new Intent(context, AccountInfoActivity.class));
                    return;
                }
            default:
                {
                    Activity context = this.activity;
                    int code = NewDashboardActivity.dashboardCode;
                    // Radio reuses StreamFragmentActivity, told apart from the movie fallback only
                    // by type radio.
                    Intent intent = new Intent(context, StreamFragmentActivity.class);
                    intent.putExtra("type", "radio");
                    context.startActivity(intent);
                    return;
                }
        }
    }
}
