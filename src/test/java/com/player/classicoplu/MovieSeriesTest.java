/*
 * Tests the movie and series detail screens after BrowseTest imports the panel data and opens the
 * dashboard. openRow goes from a dashboard tile to a named row and follows the detail activity
 * that row starts. The tests check the extras handed to StreamPlayerActivity, trailer handling,
 * automatic play of the next episode, resuming from RecentWatchDatabase, and handing a movie to an
 * external player app. playUntil advances the main looper in 100 ms steps while waiting in real
 * time. clickText finds a clickable text view by its bracketed text.
 */
package com.player.classicoplu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.Player;

import app.database.AppPrefs;
import app.database.RecentWatchDatabase;

import com.velbevel.devplayer.activities.ShowMovieDetailActivity;
import com.velbevel.devplayer.activities.PlayExternalPlayerActivity;
import com.velbevel.devplayer.activities.SeriesEpisodeActivity;
import com.velbevel.devplayer.activities.ShowSeriesDetailActivity;
import com.velbevel.devplayer.activities.YouTubePlayerActivity;
import com.velbevel.devplayer.models.EpisodeSeasonModel;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.devplayer.player.StreamPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Movie and series detail screens, opened from a row after an import from the panel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MovieSeriesTest {

    /**
     * Fails the test if no row with that name is found. Returns the activity that the row's click
     * started, after follow creates it.
     */
    static Activity openRow(Activity dashboard, int tile, String name) throws Exception {
        Activity list = BrowseTest.click(dashboard, tile);
        assertTrue(BrowseTest.clickRow(list, R.id.recyclerView, name));
        return ScreenPrinter.follow(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void movieRowShowsVodInfoAndPlayHandsTheMovieToThePlayer() throws Exception {
        Activity dashboard = BrowseTest.importAndOpenDashboard();
        Activity detail = openRow(dashboard, R.id.tv_movies, "Fast Chase");
        assertEquals(ShowMovieDetailActivity.class, detail.getClass());
        // Director, cast, duration and plot come from get_vod_info.
        List<String> texts = BrowseTest.texts(detail);
        // "[Play]" is in brackets because the text listing marks clickable texts that way; plain
        // texts appear as they are.
        assertTrue(texts.toString(), texts.containsAll(List.of("Fast Chase", "A. Smith", "Jane Roe, John Doe", "01:30:00", "A courier outruns a city.", "[Play]")));

        detail.findViewById(R.id.btnPlay).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(StreamPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The movie's stream id "201" is also the key for its saved watch time and the last
        // segment of its stream URL in later tests.
        assertEquals("movie", play.getStringExtra("type"));
        StreamDataModel model = play.getParcelableExtra("model");
        assertEquals("201", model.streamId);

        // The panel gives this movie no trailer: the app says so and opens nothing.
        detail.findViewById(R.id.btnTrailer).performClick();
        // getNextStartedActivity returning null means the click started no activity.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        // Reads the text from the R.id.text view inside the toast's view, so the toast must carry
        // a view that contains one.
        assertEquals(detail.getString(R.string.no_trailer_error),
                ((TextView) toast.getView().findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void moviesWithEmptyBackdropPathsOrAnEmptyDescriptionShowTheirPlot() throws Exception {
        Activity movies = BrowseTest.click(BrowseTest.importAndOpenDashboard(), R.id.tv_movies);
        // Picks the Comedy category in one list; the loop then clicks movies in the other list.
        assertTrue(BrowseTest.clickRow(movies, R.id.recyclerViewCategories, "Comedy"));
        // The panel gives the first two empty backdrop paths, the second a plot and an empty description.
        for (String[] movie : new String[][]{{"Wrong Wedding", "Two guests attend the wrong party."},
                {"Laugh Track", "A sitcom writer loses his jokes."}}) {
            assertTrue(BrowseTest.clickRow(movies, R.id.recyclerView, movie[0]));
            // The movie list stays open underneath, so each detail screen is opened from the same
            // activity.
            Activity detail = ScreenPrinter.follow(shadowOf(movies).getNextStartedActivity());
            List<String> texts = BrowseTest.texts(detail);
            assertTrue(texts.toString(), texts.contains(movie[1]));
        }
    }

    @Test
    public void seriesRowShowsSeasonsAndPlaysAnEpisode() throws Exception {
        Activity dashboard = BrowseTest.importAndOpenDashboard();
        Activity detail = openRow(dashboard, R.id.tv_series, "Hospital Nights");
        assertEquals(ShowSeriesDetailActivity.class, detail.getClass());
        // Seasons and episodes come from get_series_info.
        List<String> texts = BrowseTest.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(List.of("[Season 1]", "Pilot", "First night.")));

        // An episode plays in the player, with its season's episodes for playing the next one.
        assertTrue(clickText(detail.getWindow().getDecorView(), "[Pilot]"));
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(StreamPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("series", play.getStringExtra("type"));
        EpisodeSeasonModel episode = play.getParcelableExtra("episode_model");
        // 1001 is Pilot's id. The next episode's id, 1002, appears in the stream URL in the next
        // test.
        assertEquals(Integer.valueOf(1001), episode.getId());
        ArrayList<EpisodeSeasonModel> season = play.getParcelableArrayListExtra("episode_list");
        // Index 1 is the episode after Pilot in the season list the player receives.
        assertEquals("Overtime", season.get(1).getTitle());

        // The Episodes button opens the season's episodes on their own screen.
        assertTrue(clickText(detail.getWindow().getDecorView(), "[Episodes]"));
        Activity episodes = ScreenPrinter.follow(shadowOf(detail).getNextStartedActivity());
        assertEquals(SeriesEpisodeActivity.class, episodes.getClass());
        // The episode list fills in asynchronously, so the test polls for up to 5 s.
        assertTrue(TestSupport.waitFor(() -> ScreenPrinter.visibleTexts(episodes).toString().contains("Overtime"), 5000));
    }

    @Test
    public void episodeEndCountsDownAndPlaysTheNextEpisode() throws Exception {
        Activity detail = openRow(BrowseTest.importAndOpenDashboard(), R.id.tv_series, "Hospital Nights");
        assertTrue(clickText(detail.getWindow().getDecorView(), "[Pilot]"));
        StreamPlayerActivity player = (StreamPlayerActivity) ScreenPrinter.follow(shadowOf(detail).getNextStartedActivity());
        // The stand-in's media plays to its end; the play-next dialog counts down (8.4 s) and plays the next one.
        assertTrue(playUntil(player, Player.STATE_ENDED, 20000));
        // 10 s of looper time covers the 8.4 s countdown, so the next episode has started by the
        // time of the check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals("Overtime", player.getCurrentEpisode().getTitle());
        // The next episode's URL is the panel URL plus the series path, ending in its id 1002 and
        // an extension.
        assertTrue(player.getVideoUri().toString(), player.getVideoUri().toString().startsWith(TestSupport.panelUrl() + "series/demo/demo123/1002."));
    }

    @Test
    public void movieWithTrailerOpensTheYouTubePlayer() throws Exception {
        Activity dashboard = BrowseTest.importAndOpenDashboard();
        Activity detail = openRow(dashboard, R.id.tv_movies, "Iron Harbour");
        // The trailer id comes from get_vod_info.
        assertTrue(TestSupport.waitFor(() -> detail.findViewById(R.id.btnTrailer).getVisibility() == android.view.View.VISIBLE, 5000));
        detail.findViewById(R.id.btnTrailer).performClick();
        Intent trailer = shadowOf(detail).getNextStartedActivity();
        assertEquals(YouTubePlayerActivity.class.getName(), trailer.getComponent().getClassName());
        // The trailer id from the movie info is passed on unchanged as the youtube_trailer extra.
        assertEquals("dQw4w9WgXcQ", trailer.getStringExtra("youtube_trailer"));
        assertEquals(YouTubePlayerActivity.class, ScreenPrinter.follow(trailer).getClass());
    }

    @Test
    public void movieLeftPartWayStartsAgainFromItsPosition() throws Exception {
        Activity detail = openRow(BrowseTest.importAndOpenDashboard(), R.id.tv_movies, "Fast Chase");
        detail.findViewById(R.id.btnPlay).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        // Built through a controller rather than follow, so the test can drive the activity to
        // pause, stop and destroy.
        ActivityController<StreamPlayerActivity> first = Robolectric.buildActivity(StreamPlayerActivity.class, play).setup();
        assertTrue(playUntil(first.get(), Player.STATE_READY, 20000));
        // Two seconds of looper time after READY is enough for the test's 1000 ms threshold on the
        // saved position.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        first.pause().stop().destroy();
        // By the time the activity is destroyed, the position has been saved under stream id
        // "201".
        long saved = RecentWatchDatabase.getInstance().getWatchTime("201");
        assertTrue(String.valueOf(saved), saved >= 1000);

        // Played again: the player seeks to the saved position once the media is ready.
        StreamPlayerActivity again = (StreamPlayerActivity) ScreenPrinter.follow(play);
        assertTrue(playUntil(again, Player.STATE_READY, 20000));
        assertTrue(TestSupport.waitFor(() -> again.getPlayer().getCurrentPosition() >= saved, 5000));

        // With resume on, the player asks first.
        AppPrefs.editor.putBoolean("resumeEnable", true).commit();
        ScreenPrinter.follow(play);
        android.app.Dialog resume = ShadowDialog.getLatestDialog();
        assertEquals("Fast Chase", ((TextView) resume.findViewById(R.id.tv_video_name)).getText().toString());
    }

    /** Runs the app's clock on until the player is in the state; false when it isn't within ms of real time. */
    static boolean playUntil(StreamPlayerActivity player, int state, long ms) throws InterruptedException {
        // Each poll advances the looper by 100 ms. waitFor bounds the total in real milliseconds.
        return TestSupport.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return player.getPlayer() != null && player.getPlayer().getPlaybackState() == state;
        }, ms);
    }

    @Test
    public void externalPlayerGetsTheMovieUrlOrOffersItsStorePage() throws Exception {
        Activity dashboard = BrowseTest.importAndOpenDashboard();
        // Chooses an external movie player by display name and package.
        AppPrefs.editor.putString("movie_player_name", "VLC").putString("Movie_player_package_name", "org.videolan.vlc").commit();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no registered activity resolves. This is how the player app counts as not installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity detail = openRow(dashboard, R.id.tv_movies, "Fast Chase");

        // Not installed: the app names the player and offers its store page.
        detail.findViewById(R.id.btnPlay).performClick();
        Intent handOff = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayExternalPlayerActivity.class.getName(), handOff.getComponent().getClassName());
        Activity missing = ScreenPrinter.follow(handOff);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ScreenPrinter.visibleTextsOf(offer.getWindow().getDecorView()).toString().contains("VLC"));
        // Switched off before the click, so the store intent, which nothing resolves here, is
        // recorded instead of throwing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted to the main looper before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("market://details?id=org.videolan.vlc", shadowOf(missing).getNextStartedActivity().getDataString());

        // Installed: the player app gets the movie's URL.
        ComponentName vlc = new ComponentName("org.videolan.vlc", "org.videolan.vlc.StartActivity");
        // The filter accepts http video URLs, so the movie's stream URL resolves to the registered
        // player activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataType("video/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(vlc);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(vlc, filter);
        // Checking is switched back on, so this time the hand-off resolves through the filter
        // added above.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        detail.findViewById(R.id.btnPlay).performClick();
        Activity handing = ScreenPrinter.follow(shadowOf(detail).getNextStartedActivity());
        Intent view = shadowOf(handing).getNextStartedActivity();
        // The view intent is addressed to the configured player's package.
        assertEquals("org.videolan.vlc", view.getPackage());
        assertTrue(view.getDataString(), view.getDataString().startsWith(TestSupport.panelUrl() + "movie/demo/demo123/201."));
        // The hand-off activity finishes after starting the external player.
        assertTrue(handing.isFinishing());
    }

    /** Clicks the clickable text view showing {@code text} (marked as visibleTexts marks it). */
    static boolean clickText(android.view.View v, String text) {
        // Compares the view's text wrapped in brackets with text, and clicks only a clickable
        // view.
        if (v instanceof TextView && ("[" + ((TextView) v).getText() + "]").equals(text) && v.isClickable()) { v.performClick(); return true; }
        // Depth-first through child views; it stops at the first match, so only one view is
        // clicked.
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
