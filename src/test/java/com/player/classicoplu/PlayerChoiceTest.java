/*
 * Checks that choosing "Default Player" in the preferences routes live and movie playback to the
 * IJK-based activities, and that these play the expected URLs. Robolectric gives a SurfaceView no
 * real surface, so playing() calls the surface callbacks by hand. It then waits for isPlaying and
 * reads the view's uri field.
 */
package com.player.classicoplu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity;
import com.velbevel.devplayer.player.myplayer.activities.MyMoviePlayerActivity;
import com.velbevel.devplayer.player.myplayer.widget.media.IJKPlayerVOD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.AppPrefs;

/** Issues 8 and 9: "Default Player" in the player selection plays through the IJK players. */
@RunWith(RobolectricTestRunner.class)
public class PlayerChoiceTest {

    /** The URL the IJK view plays, once the window gives the view its surface (Robolectric creates none). */
    static String playing(IJKPlayerVOD view) throws Exception {
        // Only direct children are scanned, so a SurfaceView nested deeper inside the IJK view
        // would be missed.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof SurfaceView) {
                SurfaceHolder holder = ((SurfaceView) child).getHolder();
                for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) child).getFakeSurfaceHolder().getCallbacks()) {
                    // Each registered callback gets surfaceCreated with the view's holder, as a
                    // window would deliver it.
                    callback.surfaceCreated(holder);
                }
            }
        }
        assertTrue("nothing plays", TestSupport.waitFor(view::isPlaying, 5000));
        // String.valueOf turns a null uri into "null", so the caller's equality check fails
        // instead of throwing.
        return String.valueOf(view.uri);
    }

    @Test
    public void liveTileWithDefaultPlayerPlaysTheChannelThroughIjkAndZaps() throws Exception {
        Activity dashboard = BrowseTest.importAndOpenDashboard();
        // apply updates the in-memory preferences at once, so the tile click below already sees
        // the choice.
        AppPrefs.editor.putString("live_player_name", "Default Player").putString("live_format", ".ts").apply();
        Activity screen = BrowseTest.click(dashboard, R.id.tv_live);
        assertEquals(IJKLivePlayerActivity.class, screen.getClass());
        IJKLivePlayerActivity live = (IJKLivePlayerActivity) screen;
        String first = live.getCurrentStream().streamId;
        assertEquals(LiveTvTest.liveUrl(first), playing(live.getIjkPlayerView()));

        // The controls are shown first, so the exo_next button is available to click.
        live.showControlsTemporarily();
        live.findViewById(R.id.exo_next).performClick();
        String second = live.getCurrentStream().streamId;
        // A changed stream id proves that the next button switched channels before the URL is
        // checked.
        assertNotEquals(first, second);
        assertEquals(LiveTvTest.liveUrl(second), playing(live.getIjkPlayerView()));
    }

    @Test
    public void moviePlayWithDefaultPlayerPlaysTheMovieThroughIjk() throws Exception {
        Activity dashboard = BrowseTest.importAndOpenDashboard();
        AppPrefs.editor.putString("movie_player_name", "Default Player").apply();
        Activity detail = MovieSeriesTest.openRow(dashboard, R.id.tv_movies, "Fast Chase");
        detail.findViewById(R.id.btnPlay).performClick();
        Activity player = ScreenPrinter.follow(shadowOf(detail).getNextStartedActivity());
        assertEquals(MyMoviePlayerActivity.class, player.getClass());
        // The expected URL is the movie's stream id 201 with an .mp4 extension on the panel path.
        assertEquals(TestSupport.panelUrl() + "movie/demo/demo123/201.mp4",
                playing(player.findViewById(R.id.video_view)));
    }
}
