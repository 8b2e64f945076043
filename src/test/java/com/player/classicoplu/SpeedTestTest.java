/*
 * Runs the speed test screen from settings option 13, after pointing the speedtest_servers_url
 * preference at the panel's server list before settings opens. The button is disabled while the
 * test runs and shows the picked server's name. It must come back enabled with the restart label.
 * The ping, download and upload texts must then be non-zero numbers with units, and each chart
 * container must hold a view.
 */
package com.player.classicoplu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.database.AppPrefs;
import com.velbevel.devplayer.activities.SpeedTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The speed test from the settings screen against the stand-in's speed-test servers. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void speedTestPicksNearestServerAndShowsPingDownloadUpload() throws Exception {
        AppPrefs.editor.putString("speedtest_servers_url", TestSupport.panelUrl() + "speedtest/speedtest-servers.php").apply();
        Activity settings = SettingsTest.openSettings();
        Intent started = SettingsTest.clickOption(settings, 13);
        assertEquals(SpeedTestActivity.class.getName(), started.getComponent().getClassName());
        Activity test = ScreenPrinter.follow(started);
        Button button = test.findViewById(R.id.test_button);
        button.performClick();
        assertFalse(button.isEnabled());
        // Porto comes first in the list; the client stands in Lisbon, so Lisbon is picked.
        assertTrue(button.getText().toString(),
                TestSupport.waitFor(() -> button.getText().toString().contains("Lisbon"), 20000));
        // A full run may take up to a minute, and the button becoming enabled again is the sign
        // that it has finished.
        assertTrue(TestSupport.waitFor(button::isEnabled, 60000));
        assertEquals(test.getString(R.string.restart_test), button.getText().toString());
        // The pattern allows only digits and dots before the unit, so "12.5 ms" passes, while "0
        // ms" is ruled out separately.
        assertTrue(text(test, R.id.ping_text), text(test, R.id.ping_text).matches("[0-9.]+ ms") && !text(test, R.id.ping_text).equals("0 ms"));
        assertTrue(text(test, R.id.down_text), text(test, R.id.down_text).matches("[0-9.]+ Mbps") && !text(test, R.id.down_text).equals("0 Mbps"));
        assertTrue(text(test, R.id.upl_text), text(test, R.id.upl_text).matches("[0-9.]+ Mbps") && !text(test, R.id.upl_text).equals("0 Mbps"));
        for (int chart : new int[]{R.id.ping, R.id.download, R.id.upload}) {
            // Each container must have gained a child, so an empty container means no chart was
            // built.
            assertTrue(((ViewGroup) test.findViewById(chart)).getChildCount() > 0);
        }
        test.findViewById(R.id.ivBack).performClick();
        assertTrue(test.isFinishing());
    }
}
