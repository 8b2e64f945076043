/*
 * Robolectric tests of the catch-up flow, starting from a dashboard logged in through EpgTest. The
 * first follows the catch-up tile to the archive channel list, opens the one channel's archived
 * programmes, checks the shown time range and that playing it starts a timeshift URL built from
 * the panel URL, credentials, duration, start and stream id. The second opens CatchUpActivity
 * directly for a channel without archive and expects the no-data layout in place of the list.
 * laidOut forces a layout pass so list rows exist before they are inspected.
 */
package com.player.classicoplu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.devplayer.activities.CatchUpActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.models.EpgListing;

import app.ui.EpgPresenter;
import app.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Catch-up: dashboard tile -> archive channels -> a channel's archived programmes -> timeshift play. */
@RunWith(RobolectricTestRunner.class)
public class CatchUpTest {

    /**
     * Measures and lays the list out at 1000 by 2000 so its adapter creates child rows; returns
     * true once at least one row exists, which is what the waits poll for.
     */
    private static boolean laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildCount() > 0;
    }

    @Test
    public void catchUpTilePlaysArchivedProgrammeThroughTimeshiftUrl() throws Exception {
        Activity dashboard = EpgTest.loginToDashboard();
        dashboard.findViewById(R.id.tv_catch_up).performClick();
        Activity channels = ScreenPrinter.follow(EpgTest.nextStarted(dashboard, 1000));
        assertEquals(StreamActivity.class, channels.getClass());
        RecyclerView channelList = channels.findViewById(R.id.recyclerView);
        boolean shown = TestSupport.waitFor(() -> laidOut(channelList), 20000);
        System.out.println("archive channels: " + ScreenPrinter.visibleTexts(channels) + " adapter " + channelList.getAdapter());
        assertTrue(shown);
        // Only News One (101) has an archive.
        assertEquals(1, channelList.getAdapter().getItemCount());
        channelList.getChildAt(0).performClick();

        Activity catchUp = ScreenPrinter.follow(EpgTest.nextStarted(channels, 1000));
        assertEquals(CatchUpActivity.class, catchUp.getClass());
        RecyclerView programmes = catchUp.findViewById(R.id.recyclerView);
        assertTrue(TestSupport.waitFor(() -> laidOut(programmes), 20000));
        System.out.println("archived: " + ScreenPrinter.visibleTexts(catchUp));
        // A programme shows at the time it aired (the panel's dates are its local time).
        EpgListing aired = ((EpgPresenter) programmes.getAdapter()).getItemList().get(0);
        // Panel timestamps are in seconds and are multiplied by 1000 into milliseconds before
        // formatting; the row must show the start and stop times joined by "-".
        assertEquals(DateUtils.formatTimestamp(Long.parseLong(aired.getStartTimestamp()) * 1000) + "-"
                        + DateUtils.formatTimestamp(Long.parseLong(aired.getStopTimestamp()) * 1000),
                ((TextView) programmes.getChildAt(0).findViewById(R.id.tvTime)).getText().toString());
        programmes.getChildAt(0).performClick();
        Intent play = EpgTest.nextStarted(catchUp, 1000);
        String url = play.getStringExtra("url");
        System.out.println("play: " + play.getComponent().getClassName() + " " + url);
        assertTrue(url, url.startsWith(TestSupport.panelUrl() + "timeshift/demo/demo123/"));
        // After the credentials the URL must hold a numeric segment, then a start as four-digit
        // year, month and day, a colon, hour and minute, then stream id 101, with an optional .ts
        // extension.
        assertTrue(url, url.matches(".*/\\d+/\\d{4}-\\d\\d-\\d\\d:\\d\\d-\\d\\d/101(\\.ts)?"));
    }

    @Test
    public void channelWithoutArchiveShowsNoData() throws Exception {
        Activity dashboard = EpgTest.loginToDashboard();
        Activity catchUp = ScreenPrinter.follow(new Intent(dashboard, CatchUpActivity.class).putExtra("stream_id", "102"));
        // Stream 102 has no archived programmes, so the no-data layout becomes visible within ten
        // seconds and the list is hidden.
        assertTrue(TestSupport.waitFor(() -> catchUp.findViewById(R.id.includeNoDataLayout).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, catchUp.findViewById(R.id.recyclerView).getVisibility());
    }
}
