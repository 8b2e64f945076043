/*
 * Gives the tests the panel's base URL, a wait that drives Robolectric's main looper, and a reset
 * of the app's database singletons.
 */
package com.player.classicoplu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** What the tests share: the panel stand-in's address, and waiting for the app's async work. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The panel stand-in (stubs/panel.py), started by stubs/run-tests.sh. */
    public static String panelUrl() {
        // The port comes from the panel.port system property, otherwise 18089, and the trailing
        // slash lets callers append paths.
        return "http://127.0.0.1:" + System.getProperty("panel.port", "18089") + "/";
    }

    /** Runs the main looper until the condition holds; false when it still doesn't after ms. */
    public static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Idling runs work posted to the main thread, which async results need before the
            // condition can change.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        // Runs one last idle and check after the deadline, so a condition that became true during
        // the final sleep still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Drops the app's database singletons, as a new process starts without them (one app per test). */
    public static void freshDatabases() {
        app.database.MultiUserDatabase.instance = null;
        app.database.StreamDbHelper.instance = null;
    }
}
