/*
 * Drives the app in Robolectric from the profile screen to its EPG features. loginToDashboard
 * stores one profile, clears the cached database singletons and clicks through screens until the
 * dashboard shows, and both tests start from that dashboard. Each hop is the same: click a view,
 * let nextStarted poll for the intent the screen started, then let ScreenPrinter.follow turn that
 * intent into the running activity. The first test covers URL checks and saving in the EPG
 * settings, the XMLTV import and the time-shift preference as EpgHelper sees it. The second checks
 * that the guide fragment loads programmes for the live channels.
 */
package com.player.classicoplu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.devplayer.activities.EPGSettingsActivity;
import com.velbevel.devplayer.activities.ImportEPGActivity;
import com.velbevel.devplayer.activities.NewDashboardActivity;
import com.velbevel.devplayer.activities.NewSettingsActivity;
import com.velbevel.devplayer.models.EpgListing;
import com.velbevel.devplayer.models.MultiUserDBModel;
import com.velbevel.devplayer.models.StreamDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.database.AppPrefs;
import app.database.MultiUserDatabase;
import app.epg.EpgFragment;
import app.util.EpgHelper;
import epgmodels.EpgEntry;

/** EPG settings (URL check and save), the XMLTV import into the EPG database, the programme guide. */
@RunWith(RobolectricTestRunner.class)
public class EpgTest {

    /** A demo profile picked on the profile screen the launcher opens; follows on to the dashboard. */
    static Activity loginToDashboard() throws Exception {
        // A new process each test: the app's cached database helpers start empty.
        MultiUserDatabase.instance = null;
        app.database.EpgDatabase.instance = null;
        app.database.StreamDbHelper.instance = null;
        MultiUserDBModel m = new MultiUserDBModel();
        m.setName("Demo");
        m.setType("xtream code api");
        m.setP1("demo");
        m.setP2("demo123");
        m.setP3(TestSupport.panelUrl());
        // The profile has to be stored, and userLogin set, before launch so that the first screen
        // lists stored profiles instead of the login choices.
        MultiUserDatabase.getInstance().insertUser(m);
        AppPrefs.editor.putBoolean("userLogin", true).apply();
        Activity screen = ScreenPrinter.launch();
        RecyclerView users = screen.findViewById(R.id.recyclerView);
        // measure(0, 0) passes unspecified specs, and the manual layout at 1000 by 1000 gives the
        // RecyclerView real child views, so getChildAt(0) returns the first profile row instead of
        // null.
        users.measure(0, 0);
        users.layout(0, 0, 1000, 1000);
        users.getChildAt(0).findViewById(R.id.iv_next).performClick();
        // Up to four hops are followed, each waiting up to 20 s, so the pick may pass through
        // other screens on its way to the dashboard. If the dashboard never appears, the assert
        // below fails.
        for (int i = 0; i < 4 && !(screen instanceof NewDashboardActivity); i++) {
            screen = ScreenPrinter.follow(nextStarted(screen, 20000));
        }
        assertEquals(NewDashboardActivity.class, screen.getClass());
        return screen;
    }

    static Intent nextStarted(Activity from, long ms) throws InterruptedException {
        // The lambda stores the polled intent in a one-element array because it cannot assign a
        // local. Each getNextStartedActivity call takes the intent off the queue, so the value has
        // to be kept, not fetched again.
        Intent[] next = {null};
        TestSupport.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, ms);
        assertTrue("nothing started from " + from.getClass().getSimpleName(), next[0] != null);
        return next[0];
    }

    static String lastToast() {
        // Assumes a toast is showing whose custom view holds a TextView with R.id.text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void epgSettingsFromSettingsGridSaveUrlAndImportXmltv() throws Exception {
        Activity dashboard = loginToDashboard();
        dashboard.findViewById(R.id.ll_setting).performClick();
        Activity settings = ScreenPrinter.follow(nextStarted(dashboard, 1000));
        assertEquals(NewSettingsActivity.class, settings.getClass());
        // "EPG Time Shift" is the grid's first option.
        ((RecyclerView) settings.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Activity epgSettings = ScreenPrinter.follow(nextStarted(settings, 1000));
        assertEquals(EPGSettingsActivity.class, epgSettings.getClass());

        EditText url = epgSettings.findViewById(R.id.editTextEpgUrl);
        url.setText("");
        epgSettings.findViewById(R.id.btn_positive).performClick();
        // An empty field is refused with an error on the field itself. An ftp URL is refused with
        // a toast and leaves epg_url unset.
        assertEquals(epgSettings.getString(R.string.required), String.valueOf(url.getError()));
        url.setText("ftp://127.0.0.1/guide.xml");
        epgSettings.findViewById(R.id.btn_positive).performClick();
        assertEquals(epgSettings.getString(R.string.url_not_valid), lastToast());
        assertEquals("", AppPrefs.prefs.getString("epg_url", ""));
        // The panel's xmltv.php with the demo credentials is accepted and stored exactly as typed
        // under epg_url.
        String xmltv = TestSupport.panelUrl() + "xmltv.php?username=demo&password=demo123";
        url.setText(xmltv);
        epgSettings.findViewById(R.id.btn_positive).performClick();
        assertEquals(epgSettings.getString(R.string.save_successfully), lastToast());
        assertEquals(xmltv, AppPrefs.prefs.getString("epg_url", ""));

        // Import: the panel's XMLTV into the EPG database, then back to the dashboard.
        epgSettings.findViewById(R.id.btn_import_epg).performClick();
        Activity importer = ScreenPrinter.follow(nextStarted(epgSettings, 1000));
        assertEquals(ImportEPGActivity.class, importer.getClass());
        // The importer ends by starting the dashboard, and waiting up to 20 s for that intent is
        // how the test knows the import has finished. A non-empty epgdataloadeddate confirms that
        // it ran.
        assertEquals(NewDashboardActivity.class.getName(),
                nextStarted(importer, 20000).getComponent().getClassName());
        assertFalse(AppPrefs.prefs.getString("epgdataloadeddate", "").isEmpty());
        StreamDataModel news = new StreamDataModel();
        news.epgChannelId = "news1.tv";
        // news1.tv is the channel id looked up in the imported guide. Of up to four listings, the
        // first must be one of that channel's three titles.
        List<EpgListing> now = EpgHelper.INSTANCE.getEpgListings(news, 4);
        assertFalse(now.isEmpty());
        assertTrue(now.get(0).getTitle(), List.of("Morning News", "World Report", "Business Today").contains(now.get(0).getTitle()));

        // A time shift of three hours makes the guide's "now" the programme three hours on.
        android.widget.Spinner shift = epgSettings.findViewById(R.id.spinner);
        // Position 15 of the spinner is expected to store "3" under "EPG Time Shift", and the test
        // polls for that value before it queries.
        shift.setSelection(15);
        TestSupport.waitFor(() -> "3".equals(AppPrefs.prefs.getString("EPG Time Shift", "0")), 2000);
        long later = System.currentTimeMillis() + 3 * 3600_000L;
        EpgListing shifted = EpgHelper.INSTANCE.getEpgListings(news, 1).get(0);
        // Example: read at 12:00 with a three-hour shift, later is 15:00. The first listing must
        // then start at or before 15:00 and stop no earlier than 14:59, because the 60 000 ms is
        // added to the stop time.
        assertTrue(shifted.getExternalStartTimeStamp() <= later && later <= shifted.getExternalStopTimeStamp() + 60_000);
    }

    @Test
    public void guideTileLoadsEveryLiveChannelsProgrammes() throws Exception {
        Activity dashboard = loginToDashboard();
        dashboard.findViewById(R.id.tv_epg).performClick();
        FragmentActivity host = (FragmentActivity) ScreenPrinter.follow(nextStarted(dashboard, 1000));
        EpgFragment guide = (EpgFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Seven live streams are listed. getCurrentIndex reaching 7 shows that every channel has
        // been fetched, and after that six of them have programmes in getEpgData.
        assertEquals(7, guide.getStreamList().size());
        assertTrue(TestSupport.waitFor(() -> guide.getCurrentIndex() == 7, 20000));
        assertEquals(6, guide.getEpgData().size());
        // Each channel's programme on air lies under the now line (the panel's times read in its zone).
        long now = System.currentTimeMillis();
        for (List<EpgEntry> programmes : guide.getEpgData().values()) {
            // For every channel with data, at least one programme covers the current time, with
            // the start inclusive and the end exclusive.
            assertTrue(programmes.stream().anyMatch(p -> p.getStart() <= now && now < p.getEnd()));
        }
    }
}
