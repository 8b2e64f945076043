/*
 * Tests the live player that the dashboard's Live tile opens after BrowseTest's panel import.
 * openLive sets the .ts format and waits for the activity's player to exist, and playing reads the
 * URI of the current media item so it can be compared with liveUrl for a stream id. The tests
 * cover now/next lines from the panel and from the imported XMLTV guide, zapping with the next
 * button and with typed digits, switching channels from the channel list and the category panel,
 * and the parental PIN on a locked category. laidOut, find and clickOn let a test reach a list row
 * by its text, and enterPin fills whichever PIN dialog was shown last.
 */
package com.player.classicoplu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velbevel.devplayer.activities.EPGSettingsActivity;
import com.velbevel.devplayer.activities.ImportEPGActivity;
import com.velbevel.devplayer.models.EpgListing;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.database.AppPrefs;
import app.database.ParentalControlDb;
import app.util.EpgHelper;

/** Live TV from the dashboard's Live tile after a panel import. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

    static StreamLivePlayerActivity openLive() throws Exception {
        return openLive(BrowseTest.importAndOpenDashboard());
    }

    /** The dashboard's Live tile, with the .ts format, once a channel plays. */
    static StreamLivePlayerActivity openLive(Activity dashboard) throws Exception {
        // The format is set before the click so the player builds .ts URLs, which is the form
        // liveUrl produces.
        AppPrefs.editor.putString("live_format", ".ts").apply();
        StreamLivePlayerActivity live = (StreamLivePlayerActivity) BrowseTest.click(dashboard, R.id.tv_live);
        // player stays null until a channel plays. After 10 s the wait gives up and the assert
        // reports that no channel played.
        assertTrue("no channel played", TestSupport.waitFor(() -> live.player != null, 10000));
        return live;
    }

    static String playing(StreamLivePlayerActivity live) {
        // Reads the URI of the player's current media item. It fails if no item is loaded.
        return live.player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    static String liveUrl(String id) {
        // For id "105" this gives the panel URL followed by live/demo/demo123/105.ts, using the
        // demo profile's credentials.
        return TestSupport.panelUrl() + "live/demo/demo123/" + id + ".ts";
    }

    @Test
    public void liveTilePlaysZapsAndShowsNowNext() throws Exception {
        StreamLivePlayerActivity live = openLive();
        String first = live.currentStream.streamId;
        assertEquals(liveUrl(first), playing(live));

        // Now and next from get_short_epg, Base64 titles decoded.
        List<String> titles = Arrays.asList("Morning News", "World Report", "Business Today", "Newsroom",
                "Weather", "Debate", "Football Live", "Highlights", "Tennis", "Sport News", "Basketball",
                "Cycling", "Boxing", "Cartoons", "Puppet Show", "Science Club");
        TextView now = live.findViewById(R.id.exo_channel_name), next = live.findViewById(R.id.exo_next_channel_name);
        // Waits up to 5 s for both lines to have text.
        assertTrue(TestSupport.waitFor(() -> now.getText().length() > 0 && next.getText().length() > 0, 5000));
        // Each line holds the localized label, a colon, a space and then the title. Skipping the
        // label's length plus 2 leaves the bare title, which must be one of the panel's titles.
        assertTrue(now.getText().toString(), now.getText().toString().startsWith(live.getString(R.string.now) + ": ")
                && titles.contains(now.getText().toString().substring(live.getString(R.string.now).length() + 2)));
        assertTrue(next.getText().toString(), titles.contains(next.getText().toString().substring(live.getString(R.string.next).length() + 2)));

        // Zap to the next channel of the list.
        live.findViewById(R.id.exo_next).performClick();
        // This wait is not asserted. The checks below compare the stream id and the played URL
        // directly.
        TestSupport.waitFor(() -> live.player != null, 2000);
        String second = live.currentStream.streamId;
        // The next button must move to a different stream, and the player must then play that
        // stream's URL.
        assertTrue(!second.equals(first));
        assertEquals(liveUrl(second), playing(live));
    }

    @Test
    public void externalGuideGivesThePlayersNowNext() throws Exception {
        Activity dashboard = BrowseTest.importAndOpenDashboard();
        // The EPG database singleton is cleared so the import below opens it afresh, as
        // loginToDashboard does in EpgTest.
        app.database.EpgDatabase.instance = null;
        // The EPG settings' import (the panel's XMLTV into the EPG database), then its source switch.
        EpgTest.nextStarted(ScreenPrinter.follow(new Intent(dashboard, ImportEPGActivity.class)), 20000);
        Activity epgSettings = ScreenPrinter.follow(new Intent(dashboard, EPGSettingsActivity.class));
        ((RadioGroup) epgSettings.findViewById(R.id.radioGroupEpg)).check(R.id.radio_external);

        AppPrefs.editor.putString("live_format", ".ts").apply();
        StreamLivePlayerActivity live = (StreamLivePlayerActivity) BrowseTest.click(dashboard, R.id.tv_live);
        TextView now = live.findViewById(R.id.exo_channel_name), next = live.findViewById(R.id.exo_next_channel_name);
        assertTrue(TestSupport.waitFor(() -> now.getText().length() > 0 && next.getText().length() > 0, 5000));
        // The XMLTV programmes of the playing channel; only the external guide marks its listings.
        List<EpgListing> guide = EpgHelper.INSTANCE.getEpgListings(live.currentStream, 2);
        assertTrue(live.epgList.get(0).isExternalEpg());
        assertEquals(live.getString(R.string.now) + ": " + guide.get(0).getTitle(), now.getText().toString());
        assertEquals(live.getString(R.string.next) + ": " + guide.get(1).getTitle(), next.getText().toString());
    }

    @Test
    public void typedChannelNumberZapsOrSaysNoChannel() throws Exception {
        StreamLivePlayerActivity live = openLive();
        TextView zapping = live.findViewById(R.id.tv_channel_zapping);
        // Typing 9 and then 9 asks for a channel that does not exist, so the zapping view shows
        // the not-found text.
        type(live, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_9);
        assertEquals(live.getString(R.string.no_channel_found), zapping.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A single 5 ends with stream 105 playing.
        type(live, KeyEvent.KEYCODE_5);
        TestSupport.waitFor(() -> live.player != null, 2000);
        assertEquals("105", live.currentStream.streamId);
        assertEquals(liveUrl("105"), playing(live));
    }

    @Test
    public void channelListAndCategoryPanelSwitchChannels() throws Exception {
        StreamLivePlayerActivity live = openLive();
        // The channel list: another category's channel plays from it.
        live.showControlsTemporarily();
        live.findViewById(R.id.btn_channel_menu).performClick();
        // The channel list appears as live.fragment. Its view exists only after the fragment has
        // been created, so both are polled.
        assertTrue(TestSupport.waitFor(() -> live.fragment != null && live.fragment.getView() != null, 3000));
        View list = live.fragment.getView();
        // It opens on the playing channel's category; once that has loaded, another is picked.
        assertTrue(TestSupport.waitFor(() -> find(laidOut(list.findViewById(R.id.recyclerView)), live.currentStream.name) != null, 20000));
        // Picking Sports reloads the channel list. clickOn returns false until Sport Extra is
        // bound, so the click is retried for up to 20 s.
        assertTrue(clickOn(list.findViewById(R.id.recyclerViewCat), "Sports"));
        assertTrue(TestSupport.waitFor(() -> clickOn(list.findViewById(R.id.recyclerView), "Sport Extra"), 20000));
        // One second of main-looper time runs so that work posted by the click can run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Sport Extra is stream 104.
        TestSupport.waitFor(() -> "104".equals(live.currentStream.streamId) && live.player != null, 20000);
        assertEquals(liveUrl("104"), playing(live));

        // The category panel: a category plays its first channel.
        live.findViewById(R.id.iv_category_mode).performClick();
        // Picking Kids plays that category's first channel, stream 105, the same one reached by
        // typing 5.
        assertTrue(TestSupport.waitFor(() -> clickOn(live.findViewById(R.id.recyclerView), "Kids"), 20000));
        TestSupport.waitFor(() -> "105".equals(live.currentStream.streamId) && live.player != null, 20000);
        assertEquals(liveUrl("105"), playing(live));
    }

    /** Lays a list out and clicks the clickable view holding the text {@code text}. */
    static boolean clickOn(View list, String text) {
        View found = find(laidOut(list), text);
        while (found != null && !found.isClickable()) found = (View) found.getParent();
        if (found == null) return false;
        found.performClick();
        return true;
    }

    static View laidOut(View list) {
        // measure(0, 0) passes unspecified specs, and a layout of 1000 by 2000 makes the
        // RecyclerView bind rows as child views. Without it, find sees no rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    static View find(View view, String text) {
        // Depth-first search in child order. The first TextView whose whole text equals text wins,
        // so a later duplicate is never returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Fills and confirms the parental PIN dialog (the confirm field only where a PIN is being set). */
    static Dialog enterPin(String pin, String confirm) {
        // Works on the dialog shown most recently, so it has to be called right after the action
        // that opens the PIN dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPwd)).setText(pin);
        // Pass a null confirm for dialogs that only check an existing PIN.
        if (confirm != null) ((EditText) dialog.findViewById(R.id.etConfirmPass)).setText(confirm);
        dialog.findViewById(R.id.btn_positive).performClick();
        return dialog;
    }

    @Test
    public void lockedCategoryAsksForThePinBeforeItsChannelPlays() throws Exception {
        Activity dashboard = BrowseTest.importAndOpenDashboard();
        Activity settings = BrowseTest.click(dashboard, R.id.ll_setting);
        // Option 4 of the settings grid opens parental control.
        Activity parental = ScreenPrinter.follow(SettingsTest.clickOption(settings, 4));
        // The first entry sets the PIN, then the live categories show; a row click locks it.
        enterPin("1234", "1234");
        // The PIN is read straight from ParentalControlDb to show that the first entry stored it.
        assertEquals("1234", new ParentalControlDb(parental).getPassword(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BrowseTest.clickRow(parental, R.id.recyclerView, "Kids"));
        // After the row click, exactly one live category is locked.
        assertEquals(1, new ParentalControlDb(parental).getCategories("live", false).size());
        // A later entry asks for it.
        ScreenPrinter.follow(SettingsTest.clickOption(settings, 4));
        // Opening parental control again asks for the PIN, and a wrong PIN sets the
        // invalid-password error on the field.
        assertEquals(parental.getString(R.string.invalid_password), String.valueOf(
                ((EditText) enterPin("0000", null).findViewById(R.id.etPwd)).getError()));

        AppPrefs.editor.putString("live_format", ".ts").apply();
        StreamLivePlayerActivity live = (StreamLivePlayerActivity) BrowseTest.click(dashboard, R.id.tv_live);
        TestSupport.waitFor(() -> live.player != null, 10000);
        // With "hide locked categories" on (the default) the category panel leaves Kids out.
        live.findViewById(R.id.iv_category_mode).performClick();
        // This panel shows category names in brackets.
        List<String> shown = ScreenPrinter.visibleTextsOf(laidOut(live.findViewById(R.id.recyclerView)));
        assertTrue(shown.toString(), shown.contains("[Sports]") && !shown.contains("[Kids]"));
        // A second click on the same button leaves category mode before the digits are typed.
        live.findViewById(R.id.iv_category_mode).performClick();
        // Typing 5 targets stream 105 in the locked Kids category, so a PIN dialog opens and
        // nothing plays until the PIN is right.
        type(live, KeyEvent.KEYCODE_5);
        Dialog ask = enterPin("0000", null);
        assertEquals(live.getString(R.string.invalid_password), String.valueOf(((EditText) ask.findViewById(R.id.etPwd)).getError()));
        assertTrue(!"105".equals(live.currentStream.streamId));
        // With the right PIN, the switch to 105 goes through.
        enterPin("1234", null);
        TestSupport.waitFor(() -> "105".equals(live.currentStream.streamId), 2000);
        assertEquals(liveUrl("105"), playing(live));
    }

    private static void type(StreamLivePlayerActivity live, int... keys) {
        // Each key is sent only as a key-up, straight to onKeyUp. The main looper then moves 3 s
        // forward so that delayed work posted by the keys runs before the caller checks.
        for (int key : keys) live.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
