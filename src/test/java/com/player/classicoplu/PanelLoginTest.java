/*
 * Checks the stored-profile login from start to end. A profile is saved straight into
 * MultiUserDatabase and the app starts on the profile list. Picking the row logs in at the panel
 * URL and starts ImportActivity, which fills the category table and then starts the dashboard. The
 * helpers poll the shadow activity queue because login and import finish asynchronously. A second
 * test shows that a wrong password ends on the app's validation toast and starts nothing.
 */
package com.player.classicoplu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.devplayer.activities.AccountInfoActivity;
import com.velbevel.devplayer.activities.ImportActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.NewDashboardActivity;
import com.velbevel.devplayer.activities.NewSettingsActivity;
import com.velbevel.devplayer.activities.RecordingActivity;
import com.velbevel.devplayer.activities.StreamActivity;
import com.velbevel.devplayer.activities.StreamFragmentActivity;
import com.velbevel.devplayer.models.MultiUserDBModel;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.database.AppPrefs;
import app.database.MultiUserDatabase;
import app.database.StreamDbHelper;

/** A stored panel profile logs in at the stand-in, imports the lists, opens the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class PanelLoginTest {

    /** Stores a panel profile as the login paths do and starts the program: the profile list opens. */
    static MultiUserActivity startWithProfile(String password) throws Exception {
        // p1, p2 and p3 hold the user, the password and the panel URL. The URLs that other tests
        // check (.../demo/demo123/...) are built from these values.
        MultiUserDBModel model = new MultiUserDBModel();
        model.setName("Home");
        model.setType("xtream code api");
        model.setP1("demo");
        model.setP2(password);
        model.setP3(TestSupport.panelUrl());
        // Databases are reset before the insert, so each test sees only this one profile.
        TestSupport.freshDatabases();
        MultiUserDatabase.getInstance().insertUser(model);
        // With userLogin set, launch opens the profile list instead of the welcome screen, which
        // the assertion below checks.
        AppPrefs.editor.putBoolean("userLogin", true).apply();
        Activity start = ScreenPrinter.launch();
        assertEquals(MultiUserActivity.class, start.getClass());
        return (MultiUserActivity) start;
    }

    static void pickFirstProfile(Activity list) throws Exception {
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // The result of waitFor is ignored. If row 0 never appears, the next line fails with a
        // NullPointerException.
        TestSupport.waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null, 2000);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlForeground).performClick();
    }

    static Intent waitStarted(Activity from, long ms) throws Exception {
        // The one-element array lets the lambda keep the intent it took from the queue, because
        // getNextStartedActivity removes it. The method returns null when nothing started within
        // ms.
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, ms);
        return next[0];
    }

    static List<String> categoryNames(Activity context) {
        List<String> names = new ArrayList<>();
        // Reads the names straight from table_categories through the app's own helper.
        // try-with-resources closes the cursor even if a read throws.
        try (Cursor c = new StreamDbHelper(context).getReadableDatabase()
                .rawQuery("SELECT * FROM table_categories", null)) {
            int col = c.getColumnIndex("category_name");
            while (c.moveToNext()) names.add(c.getString(col));
        }
        return names;
    }

    @Test
    public void storedProfileLogsInImportsAndEachTileOpensItsScreen() throws Exception {
        MultiUserActivity list = startWithProfile("demo123");
        pickFirstProfile(list);

        // Login runs in the background, so the test allows 10 s for the import screen to start and
        // 20 s for the import itself.
        Intent toImport = waitStarted(list, 10000);
        assertNotNull("login did not go on", toImport);
        assertEquals(ImportActivity.class.getName(), toImport.getComponent().getClassName());
        Activity importing = ScreenPrinter.follow(toImport);
        Intent toDashboard = waitStarted(importing, 20000);
        assertNotNull("import did not finish", toDashboard);
        assertEquals(NewDashboardActivity.class.getName(), toDashboard.getComponent().getClassName());
        // The table is read after import has started the dashboard, so it holds the imported
        // categories.
        List<String> names = categoryNames(importing);
        assertTrue(names.toString(), names.contains("News") && names.contains("Action") && names.contains("Drama"));

        Activity dashboard = ScreenPrinter.follow(toDashboard);
        // Each assertOpens call takes the intent its click started from the queue, so the queue is
        // empty again for the next tile.
        assertOpens(dashboard, R.id.tv_live, StreamLivePlayerActivity.class);
        assertOpens(dashboard, R.id.tv_movies, StreamFragmentActivity.class);
        assertOpens(dashboard, R.id.tv_series, StreamFragmentActivity.class);
        assertOpens(dashboard, R.id.tv_radio, StreamFragmentActivity.class);
        assertOpens(dashboard, R.id.tv_catch_up, StreamActivity.class);
        assertOpens(dashboard, R.id.tv_account_info, AccountInfoActivity.class);
        assertOpens(dashboard, R.id.ll_recording, RecordingActivity.class);
        assertOpens(dashboard, R.id.ll_setting, NewSettingsActivity.class);
        // Refresh asks, then imports everything again.
        dashboard.findViewById(R.id.ivUpdate).performClick();
        // Refresh first shows a dialog, and only its yes button starts the new import.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Intent refresh = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ImportActivity.class.getName(), refresh.getComponent().getClassName());
        assertEquals("drop all", refresh.getStringExtra("mode"));
    }

    @Test
    public void wrongPasswordEndsOnTheAppsMessage() throws Exception {
        MultiUserActivity list = startWithProfile("wrong");
        pickFirstProfile(list);
        // The panel's refusal comes back asynchronously, so the test waits up to 10 s for any
        // toast.
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null, 10000));
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(list.getString(R.string.validation_un_pw_error), text.getText().toString());
        // A null intent confirms that a failed login starts no screen.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    /**
     * Fails with the expected screen's simple name when the click started nothing. Class names are
     * compared because the intent holds only a component.
     */
    private static void assertOpens(Activity from, int id, Class<?> screen) {
        from.findViewById(id).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName(), started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }
}
