/*
 * Tests the playlist-URL login. openLogin goes from the launch screen to M3uLoginActivity, submit
 * fills the name and URL fields and presses login, and nextStarted polls for up to 20 s for the
 * next started intent. A good URL leads through ImportM3uActivity to the dashboard and leaves
 * categories, streams, prefs and a saved profile behind. A saved profile picked again imports
 * again without doubling its categories, and empty, malformed or refused URLs keep the user on the
 * login screen with no profile saved.
 */
package com.player.classicoplu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.devplayer.activities.ImportM3uActivity;
import com.velbevel.devplayer.activities.M3uLoginActivity;
import com.velbevel.devplayer.activities.NewDashboardActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.MultiUserDBModel;
import com.velbevel.devplayer.player.StreamPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.database.AppPrefs;
import app.database.MultiUserDatabase;
import app.database.StreamDbHelper;

/** The playlist-URL login imports the stand-in's M3U playlist and opens the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class M3uLoginTest {

    /**
     * The query is appended to the panel URL: the demo credentials and type m3u_plus. The refusal
     * case swaps demo123 for a wrong password.
     */
    private static final String M3U = "get.php?username=demo&password=demo123&type=m3u_plus";

    @Test
    public void playlistUrlImportsThePlaylistAndOpensTheDashboard() throws Exception {
        Activity login = openLogin();
        submit(login, "Home", TestSupport.panelUrl() + M3U);
        Activity importer = ScreenPrinter.follow(nextStarted(login));
        assertEquals(ImportM3uActivity.class, importer.getClass());
        Activity dashboard = ScreenPrinter.follow(nextStarted(importer));
        assertEquals(NewDashboardActivity.class, dashboard.getClass());

        // An episode of the playlist plays with its URL, on the first login too.
        Activity episode = MovieSeriesTest.openRow(dashboard, R.id.tv_series, "Hospital Nights S01E01");
        // Series episodes play from series/demo/demo123/ followed by the id, which is 1001 for
        // this episode.
        assertEquals(TestSupport.panelUrl() + "series/demo/demo123/1001.mp4", ((StreamPlayerActivity) episode).getVideoUri().toString());

        // The playlist's groups are stored as categories of each type, and its streams with them.
        StreamDbHelper db = new StreamDbHelper(importer);
        // Categories are compared as ordered lists, so both the names and their stored order must
        // match for each type.
        assertEquals(List.of("News", "Sports", "Kids"), names(db.getCategories("live", null, false)));
        assertEquals(List.of("Action", "Comedy"), names(db.getCategories("movie", null, false)));
        assertEquals(List.of("Drama", "Documentary"), names(db.getCategories("series", null, false)));
        // Four movie streams are stored for the "-1" category argument with an empty third
        // argument.
        assertEquals(4, new StreamDbHelper(importer).getStreams("-1", "movie", "").size());
        assertEquals("xtream code m3u", AppPrefs.prefs.getString("login_type", ""));
        assertTrue(AppPrefs.prefs.getBoolean("userLogin", false));
        // The same login also stores a URL containing xmltv.php under epg_url.
        assertTrue(AppPrefs.prefs.getString("epg_url", "").contains("xmltv.php"));

        // The profile is saved with the playlist's credentials.
        ArrayList<MultiUserDBModel> users = new MultiUserDatabase(importer).getAllUsers();
        assertEquals(1, users.size());
        assertEquals("Home", users.get(0).getName());
        assertEquals("xtream code m3u", users.get(0).getType());
        assertEquals("demo", users.get(0).getP1());
        // P1 holds the user name taken from the URL, and P3 holds the whole playlist URL as typed.
        assertEquals(TestSupport.panelUrl() + M3U, users.get(0).getP3());
    }

    @Test
    public void savedPlaylistProfilePickedAgainImportsAgain() throws Exception {
        MultiUserDBModel profile = new MultiUserDBModel();
        profile.setName("Home");
        profile.setType("xtream code m3u");
        profile.setP1("demo");
        profile.setP2("demo123");
        profile.setP3(TestSupport.panelUrl() + M3U);
        MultiUserDatabase.getInstance().insertUser(profile);
        // A stored profile together with userLogin set makes the launch screen list profiles.
        AppPrefs.editor.putBoolean("userLogin", true).apply();

        Activity users = ScreenPrinter.launch();
        assertTrue(ScreenPrinter.visibleTexts(users).toString(), ScreenPrinter.visibleTexts(users).contains("Name: Home"));
        RecyclerView list = users.findViewById(R.id.recyclerView);
        // Measured and laid out by hand so that row 0 exists as a child view.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Picked twice: the second import replaces the first rather than doubling it.
        for (int pick = 0; pick < 2; pick++) {
            list.getChildAt(0).findViewById(R.id.iv_next).performClick();
            Activity importer = ScreenPrinter.follow(nextStarted(users));
            assertEquals(ImportM3uActivity.class, importer.getClass());
            assertEquals(NewDashboardActivity.class, ScreenPrinter.follow(nextStarted(importer)).getClass());
            // After each pick the movie categories are still exactly Action and Comedy.
            assertEquals(List.of("Action", "Comedy"), names(new StreamDbHelper(importer).getCategories("movie", null, false)));
        }
    }

    @Test
    public void emptyMalformedAndRefusedUrlsStayOnTheLoginScreen() throws Exception {
        Activity login = openLogin();
        EditText url = login.findViewById(R.id.et_p3);

        submit(login, "Home", "");
        // An empty URL gives the required error on the URL field.
        assertEquals(login.getString(R.string.required), String.valueOf(url.getError()));

        submit(login, "Home", "not a url");
        // Text that is not a URL is refused with a toast.
        assertEquals(login.getString(R.string.url_not_valid), latestToast());

        // A well-formed URL the panel refuses (wrong password): the POST check fails.
        ShadowToast.reset();
        submit(login, "Home", TestSupport.panelUrl() + M3U.replace("demo123", "wrong"));
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null, 10000));
        assertEquals(login.getString(R.string.url_not_valid), latestToast());

        // None of the three attempts started an activity or saved a profile.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(new MultiUserDatabase(login).getAllUsers().isEmpty());
    }

    private static Activity openLogin() throws Exception {
        Activity welcome = ScreenPrinter.launch();
        welcome.findViewById(R.id.tv_load_your_playlist_url).performClick();
        Activity login = ScreenPrinter.follow(shadowOf(welcome).getNextStartedActivity());
        assertEquals(M3uLoginActivity.class, login.getClass());
        return login;
    }

    private static void submit(Activity login, String name, String url) {
        ((EditText) login.findViewById(R.id.et_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_p3)).setText(url);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    private static Intent nextStarted(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Unlike EpgTest.nextStarted, this version asserts the wait itself and always allows 20 s.
        assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 20000));
        return next[0];
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Assumes a toast is showing whose custom view holds a TextView with R.id.text.
        return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    private static List<String> names(List<CategoryModel> categories) {
        List<String> names = new ArrayList<>();
        for (CategoryModel c : categories) names.add(c.getCategoryName());
        return names;
    }
}
