/*
 * Robolectric tests that run the app's own import of a panel's content and then browse it from the
 * dashboard tiles: movie and series categories, search, favourites, recently watched, playlists,
 * radio, sorting, category screen preferences, swipe refresh and the live list layouts.
 * importAndOpenDashboard resets the database singletons and app data, stores a session, follows
 * ImportActivity and then the activity it starts, so every test begins from a freshly imported
 * dashboard. click, clickRow and row find screens and rows by the text they show, using
 * ScreenPrinter's visible texts, where a text may also appear in square brackets. Waiting is done
 * either with TestSupport.waitFor against a limit or by idling the main looper explicitly.
 */
package com.player.classicoplu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velbevel.devplayer.activities.CategoryActivity;
import com.velbevel.devplayer.activities.CustomizationSettingActivity;
import com.velbevel.devplayer.activities.ImportActivity;
import com.velbevel.devplayer.activities.NewDashboardActivity;
import com.velbevel.devplayer.activities.StreamFragmentActivity;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import app.database.AppPrefs;
import app.database.RecentWatchDatabase;
import app.database.SessionPrefs;
import app.database.StreamDbHelper;
import app.ui.ItemCounter;
import app.ui.StreamAdapter;
import app.util.AppUtilsKt;
import app.viewholder.EpgViewHolder;

/** Browsing the panel content imported by the app, from the dashboard tiles. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /** The panel session as the login stores it, the app's own import, then the dashboard it opens. */
    static Activity importAndOpenDashboard() throws Exception {
        // Each test is a fresh program start: no database helper or category cache of an earlier one.
        StreamDbHelper.instance = null;
        // Nulling the static instances makes the next getInstance build new helpers over the reset
        // data.
        RecentWatchDatabase.instance = null;
        app.database.ParentalControlDb.instance = null;
        AppUtilsKt.resetAllData();
        // The app is launched before the session is stored, so the import sees the values written
        // below.
        ScreenPrinter.launch();
        SessionPrefs.INSTANCE.saveUrl(TestSupport.panelUrl());
        SessionPrefs.INSTANCE.setUsername("demo");
        SessionPrefs.INSTANCE.setPassword("demo123");
        AppPrefs.editor.putString("login_type", "xtream code api").apply();
        // The import reads the session stored above and fetches the panel's content.
        Activity importer = ScreenPrinter.follow(new Intent(RuntimeEnvironment.getApplication(), ImportActivity.class));
        Intent[] next = new Intent[1];
        // Importing runs in the background; the test polls up to 20000 ms for the activity the
        // importer starts, kept in a one-element array because the lambda cannot assign a local.
        assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(importer).getNextStartedActivity()) != null, 20000));
        Activity dashboard = ScreenPrinter.follow(next[0]);
        // A finished import leads to the dashboard.
        assertEquals(NewDashboardActivity.class, dashboard.getClass());
        return dashboard;
    }

    /** Clicks a dashboard tile and starts the screen it opens. */
    static Activity click(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        // The shadow records the start instead of running it, so the recorded intent is followed
        // by hand.
        Activity screen = ScreenPrinter.follow(shadowOf(from).getNextStartedActivity());
        // A condition that is never true makes waitFor spend its full 300 ms, giving the new
        // screen time to load its lists.
        TestSupport.waitFor(() -> false, 300);
        return screen;
    }

    /** Clicks the row of a list that shows {@code text}; false when no row shows it. */
    static boolean clickRow(Activity screen, int listId, String text) throws Exception {
        View row = row(screen, listId, text);
        // Returning false rather than failing lets the caller assert with its own message.
        if (row == null) return false;
        row.performClick();
        TestSupport.waitFor(() -> false, 300);
        return true;
    }

    /** The row of a list that shows {@code text}, or null. */
    static View row(Activity screen, int listId, String text) throws Exception {
        RecyclerView rows = screen.findViewById(listId);
        // Waits up to 5000 ms for the list to show any row; with none the loop below finds
        // nothing.
        TestSupport.waitFor(() -> rows.getChildCount() > 0, 5000);
        // Only rows laid out as children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < rows.getChildCount(); i++) {
            List<String> texts = ScreenPrinter.visibleTextsOf(rows.getChildAt(i));
            // The bracketed form covers rows whose visible text ScreenPrinter reports in brackets,
            // as the category entries are.
            if (texts.contains(text) || texts.contains("[" + text + "]")) return rows.getChildAt(i);
        }
        return null;
    }

    static List<String> texts(Activity screen) throws Exception {
        // Same 300 ms pause, so texts are read after the screen has settled.
        TestSupport.waitFor(() -> false, 300);
        return ScreenPrinter.visibleTexts(screen);
    }

    @Test
    public void moviesTileListsCategoriesStreamsAndSearches() throws Exception {
        Activity dashboard = importAndOpenDashboard();
        Activity movies = click(dashboard, R.id.tv_movies);
        assertEquals(StreamFragmentActivity.class, movies.getClass());
        List<String> texts = texts(movies);
        // Opening shows the category list and the streams of the first category only; Comedy's
        // film is absent.
        assertTrue(texts.toString(), texts.containsAll(List.of("[Action]", "[Comedy]", "Fast Chase", "Iron Harbour")));
        assertFalse(texts.contains("Laugh Track"));

        // Choosing Comedy swaps the listed streams.
        assertTrue(clickRow(movies, R.id.recyclerViewCategories, "Comedy"));
        texts = texts(movies);
        assertTrue(texts.toString(), texts.contains("Laugh Track"));
        assertFalse(texts.contains("Fast Chase"));

        // Search waits for typing to pause, then filters the shown category.
        assertTrue(clickRow(movies, R.id.recyclerViewCategories, "Action"));
        ((EditText) movies.findViewById(R.id.et_searchText)).setText("iron");
        // Advancing the main looper's clock by three seconds lets the delayed search run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        texts = texts(movies);
        assertTrue(texts.toString(), texts.contains("Iron Harbour"));
        assertFalse(texts.toString(), texts.contains("Fast Chase"));

        Activity series = click(dashboard, R.id.tv_series);
        // The series tile shows its own categories and streams.
        texts = texts(series);
        assertTrue(texts.toString(), texts.containsAll(List.of("[Drama]", "[Documentary]", "Hospital Nights")));
    }

    @Test
    public void favouriteFromMovieDetailIsListedAndRemoved() throws Exception {
        Activity dashboard = importAndOpenDashboard();
        Activity movies = click(dashboard, R.id.tv_movies);
        // A movie row opens its detail screen, recorded as the next started activity.
        assertTrue(clickRow(movies, R.id.recyclerView, "Iron Harbour"));
        Activity detail = ScreenPrinter.follow(shadowOf(movies).getNextStartedActivity());
        detail.findViewById(R.id.btnAddToFav).performClick();

        String favourites = movies.getString(R.string.favorites);
        // The movies screen is opened again so its category list is reloaded with the new
        // favourite.
        movies = click(dashboard, R.id.tv_movies);
        assertTrue(clickRow(movies, R.id.recyclerViewCategories, favourites));
        List<String> texts = texts(movies);
        assertTrue(texts.toString(), texts.contains("Iron Harbour"));
        assertFalse(texts.toString(), texts.contains("Fast Chase"));

        // The same button on the detail screen removes it again.
        detail.findViewById(R.id.btnAddToFav).performClick();
        movies = click(dashboard, R.id.tv_movies);
        texts = texts(movies);
        // Once emptied, the favourites category is not listed at all.
        assertFalse(texts.toString(), texts.contains("[" + favourites + "]"));
    }

    @Test
    public void recentlyWatchedCategoryListsWhatThePlayerStored() throws Exception {
        Activity dashboard = importAndOpenDashboard();
        // The player records a watched movie as it does on leaving playback.
        StreamDataModel watched = new StreamDataModel();
        watched.streamId = "203";
        watched.name = "Laugh Track";
        watched.streamType = "movie";
        // Another profile watched it first.
        String userId = AppPrefs.prefs.getString("userId", "-1");
        AppPrefs.editor.putString("userId", "other").commit();
        // The profile id is given to insertStream, and userId is switched around the insert so the
        // current profile matches it too.
        RecentWatchDatabase.getInstance().insertStream(watched, "other");
        AppPrefs.editor.putString("userId", userId).commit();
        RecentWatchDatabase.getInstance().insertStream(watched, userId);

        Activity movies = click(dashboard, R.id.tv_movies);
        String recent = movies.getString(R.string.recent_watch);
        assertTrue(ScreenPrinter.visibleTexts(movies).toString(), clickRow(movies, R.id.recyclerViewCategories, recent));
        List<String> texts = texts(movies);
        assertTrue(texts.toString(), texts.contains("Laugh Track"));
        assertFalse(texts.toString(), texts.contains("Fast Chase"));

        // A long press offers Delete; confirmed, the entry leaves the recently watched store.
        row(movies, R.id.recyclerView, "Laugh Track").performLongClick();
        // The long press shows a popup menu; its ListView is found by searching the popup's
        // content view.
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getCount(); i++) {
            // Each menu row is matched against the Delete title and clicked when it equals it.
            if (movies.getString(R.string.epgui_delete).equals(String.valueOf(((MenuItem) menu.getItemAtPosition(i)).getTitle()))) {
                menu.performItemClick(menu, i, i);
            }
        }
        // The confirmation dialog has to be accepted before the entry is removed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertFalse(RecentWatchDatabase.getInstance().existsStream("203", "movie"));
    }

    @Test
    public void seriesAddedToANewPlaylistIsListedThere() throws Exception {
        Activity dashboard = importAndOpenDashboard();
        // openRow opens the detail screen of the named series.
        Activity detail = MovieSeriesTest.openRow(dashboard, R.id.tv_series, "Hospital Nights");
        detail.findViewById(R.id.ll_add_playlist).performClick();
        // The playlist dialog offers to create a new one; creating it also adds the series.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_new_playlist).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.et_create_playlist)).setText("Weekend");
        create.findViewById(R.id.btn_create).performClick();
        // Idling lets the posted toast appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(detail.getString(R.string.created_and_added_to_playlist), EpgTest.lastToast());

        // The playlist is offered next time, and already holds the series.
        detail.findViewById(R.id.ll_add_playlist).performClick();
        RecyclerView playlists = ShadowDialog.getLatestDialog().findViewById(R.id.playlist_recyclerView);
        playlists.measure(0, 0);
        // The dialog's list is laid out by hand so its rows exist.
        playlists.layout(0, 0, 1000, 1000);
        assertEquals(List.of("[Weekend]"), ScreenPrinter.visibleTextsOf(playlists));
        // Adding the series again to the same playlist is refused with already_added.
        playlists.getChildAt(0).findViewById(R.id.ll_outer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(detail.getString(R.string.already_added), EpgTest.lastToast());

        // The dashboard's Playlists tile lists it with the series.
        List<String> texts = texts(click(dashboard, R.id.tv_playlists));
        assertTrue(texts.toString(), texts.contains("[Weekend]") && texts.contains("Hospital Nights"));
    }

    static ListView findList(View view) {
        // Depth-first search that returns the first ListView under the given view, or null when
        // there is none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    @Test
    public void radioTileListsTheStationsAndPlaysOne() throws Exception {
        // The radio tile lists radio stations only; the live channel News One is absent.
        Activity radio = click(importAndOpenDashboard(), R.id.tv_radio);
        List<String> texts = texts(radio);
        assertTrue(texts.toString(), texts.contains("Jazz FM"));
        assertFalse(texts.toString(), texts.contains("News One"));
        assertTrue(clickRow(radio, R.id.recyclerView, "Jazz FM"));
        Intent play = shadowOf(radio).getNextStartedActivity();
        assertEquals(StreamLivePlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the chosen station's model, identified by stream id 106.
        assertEquals("106", ((StreamDataModel) play.getParcelableExtra("model")).streamId);
    }

    @Test
    public void sortDialogReordersTheMovieList() throws Exception {
        Activity movies = click(importAndOpenDashboard(), R.id.tv_movies);
        // Each pass opens the sort dialog, picks one order and confirms it.
        for (int option : new int[] {R.id.rb_atoz, R.id.rb_ztoa}) {
            movies.findViewById(R.id.iv_sort).performClick();
            Dialog sort = ShadowDialog.getLatestDialog();
            ((RadioButton) sort.findViewById(option)).setChecked(true);
            sort.findViewById(R.id.btn_positive).performClick();
            List<String> texts = texts(movies);
            int fast = texts.indexOf("Fast Chase"), iron = texts.indexOf("Iron Harbour");
            // Fast Chase sorts before Iron Harbour, so its index must be lower exactly when A to Z
            // was chosen; for Z to A it must be higher.
            assertTrue(texts.toString(), fast >= 0 && iron >= 0 && (fast < iron) == (option == R.id.rb_atoz));
        }
    }

    @Test
    public void hideAllPrefAndMovieTypeChooseTheCategoryScreen() throws Exception {
        Activity dashboard = importAndOpenDashboard();
        String all = dashboard.getString(R.string.all);
        List<String> texts = texts(click(dashboard, R.id.tv_movies));
        // By default the movie categories have no All entry.
        assertFalse(texts.toString(), texts.contains("[" + all + "]"));
        // The two switches of the customisation settings: show "All", open the category grid.
        Activity settings = ScreenPrinter.follow(new Intent(dashboard, CustomizationSettingActivity.class));
        ViewGroup toggles = settings.findViewById(R.id.ll_toggles);
        List<String> labels = List.of(settings.getString(R.string.scr1_hide_all_movie_cat), settings.getString(R.string.scr1_movie_type));
        for (int i = 0; i < toggles.getChildCount(); i++) {
            View toggle = toggles.getChildAt(i);
            // Only toggles labelled as one of the two settings are clicked, turning each on.
            if (toggle instanceof TextView && labels.contains(((TextView) toggle).getText().toString())) toggle.performClick();
        }
        Activity categories = click(dashboard, R.id.tv_movies);
        // With the movie type setting on, the tile opens the category grid instead of the stream
        // list.
        assertEquals(CategoryActivity.class, categories.getClass());
        texts = texts(categories);
        assertTrue(texts.toString(), texts.containsAll(List.of(all, "Action", "Comedy")));
    }

    @Test
    public void swipeOnTheCategoryListReimportsMovies() throws Exception {
        Activity dashboard = importAndOpenDashboard();
        // movieType set directly so the movies tile opens the category screen.
        AppPrefs.editor.putBoolean("movieType", true).apply();
        // An import older than the panel's Comedy category: the refresh is to bring it in.
        StreamDbHelper.getInstance().getWritableDatabase().delete("table_categories", "category_name=?", new String[] {"Comedy"});
        Activity categories = click(dashboard, R.id.tv_movies);
        assertFalse(texts(categories).contains("Comedy"));
        // The swipe as the widget reports it: its spinner on, then the app's registered listener.
        SwipeRefreshLayout swipe = categories.findViewById(R.id.swipeRefreshLayout);
        // Robolectric does not simulate the swipe gesture, so the spinner is turned on and the
        // listener the app registered is read by reflection and called.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(categories.getString(R.string.do_you_want_refresh_movies), ((TextView) ask.findViewById(R.id.tv_description)).getText().toString());
        ask.findViewById(R.id.btn_yes).performClick();
        // Answering yes turns the spinner off and starts a re-import.
        assertFalse(swipe.isRefreshing());
        Intent reimport = shadowOf(categories).getNextStartedActivity();
        assertEquals(ImportActivity.class.getName(), reimport.getComponent().getClassName());
        // The mode extra limits the re-import to dropping movie data.
        assertEquals("drop only movie", reimport.getStringExtra("mode"));

        Activity importer = ScreenPrinter.follow(reimport);
        Intent[] next = new Intent[1];
        // The re-import ends like the first one, by starting the dashboard within 20000 ms.
        assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(importer).getNextStartedActivity()) != null, 20000));
        Activity again = ScreenPrinter.follow(next[0]);
        assertEquals(NewDashboardActivity.class, again.getClass());
        List<String> texts = texts(click(again, R.id.tv_movies));
        // Comedy is back after the re-import.
        assertTrue(texts.toString(), texts.containsAll(List.of("Action", "Comedy")));
    }

    @Test
    public void viewTypeToggleSwitchesTheLiveLayoutAndIsRemembered() throws Exception {
        importAndOpenDashboard();
        // The toggle shows on the live list only, which no dashboard tile opens (Live starts the player).
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StreamFragmentActivity.class).putExtra("type", "live");
        Activity live = ScreenPrinter.follow(open);
        assertTrue(texts(live).toString(), texts(live).contains("News One"));
        RecyclerView list = live.findViewById(R.id.recyclerView);
        assertTrue(list.getAdapter() instanceof ItemCounter);
        // The default layout uses the counting adapter in a single-span grid.
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        ImageView toggle = live.findViewById(R.id.iv_type);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        assertTrue(texts(live).toString(), texts(live).contains("News One"));
        // One tap stores layout 2 and switches to the stream adapter in two spans.
        assertEquals(2, AppPrefs.prefs.getInt("liveItemType", 1));
        assertTrue(list.getAdapter() instanceof StreamAdapter);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The toggle's icon changes to the grid drawable.
        assertEquals(R.drawable.ic_grid_view, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        // Opened again, the screen keeps the chosen layout.
        Activity reopened = ScreenPrinter.follow(open);
        // A new screen reads the stored layout.
        RecyclerView list2 = reopened.findViewById(R.id.recyclerView);
        assertTrue(texts(reopened).toString(), texts(reopened).contains("News One"));
        assertTrue(list2.getAdapter() instanceof StreamAdapter);
        assertEquals(2, ((GridLayoutManager) list2.getLayoutManager()).getSpanCount());
    }

    @Test
    public void epgRowReboundWhileItsProgrammeLoadsShowsNoneOfTheFormerChannel() throws Exception {
        importAndOpenDashboard();
        // With liveItemType 2 the live rows are EpgViewHolders, as the cast below needs.
        AppPrefs.editor.putInt("liveItemType", 2).apply();
        Activity live = ScreenPrinter.follow(new Intent(RuntimeEnvironment.getApplication(), StreamFragmentActivity.class).putExtra("type", "live"));
        RecyclerView list = live.findViewById(R.id.recyclerView);
        // Waits up to 5000 ms until at least two rows are bound.
        assertTrue(TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null, 5000));
        EpgViewHolder row = (EpgViewHolder) list.findViewHolderForAdapterPosition(0);
        String none = live.getString(R.string.no_program_found);
        // Waits until the first row shows a real programme rather than the no-programme text.
        assertTrue(TestSupport.waitFor(() -> !none.equals(row.getProgramNameView().getText().toString()), 5000));
        String former = row.getProgramNameView().getText().toString();
        // The row asks for its channel's programme again, and is bound to the next channel before the answer is shown.
        row.bindEpg(row.streamModel);
        // The half-second pause gives the first lookup time to finish and post its result before
        // the row is rebound.
        Thread.sleep(500);
        row.bindEpg(((StreamAdapter) list.getAdapter()).getItems().get(1));
        // The answers are shown one by one: the former channel's programme never shows on the row.
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertFalse(former.equals(row.getProgramNameView().getText().toString()));
        }
    }
}
