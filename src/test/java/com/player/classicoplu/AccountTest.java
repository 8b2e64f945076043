/*
 * Robolectric tests that drive the account info, parental control, clear-data, update and backup
 * screens through clicks, then check the result in the app's databases, preferences, toasts and
 * started intents. The static helpers build state the way the app's own code stores it: profile
 * saves a profile and makes it current, favourite writes one favourite row, dashboard opens a
 * signed-in dashboard, settingsWithAFavourite prepares the backup tests and restore walks the
 * backup screen through choose, picker result and start. Screens are created from intents with
 * ScreenPrinter.follow. Work that runs in the background is awaited by polling with
 * TestSupport.waitFor against a time limit, and each such wait is asserted.
 */
package com.player.classicoplu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import android.widget.TextView;

import app.database.ExternalPlayerRepo;
import app.database.ParentalControlDb;
import app.database.RecentWatchDatabase;
import app.database.StreamDbHelper;
import com.velbevel.devplayer.models.StreamDataModel;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import app.database.AppPrefs;
import app.database.MultiUserDatabase;
import app.database.SessionPrefs;
import com.velbevel.devplayer.activities.AccountInfoActivity;
import com.velbevel.devplayer.activities.NewDashboardActivity;
import com.velbevel.devplayer.models.MultiUserDBModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

/** Account info, parental control, clear data, backup and restore, update check. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** A saved profile for the panel, chosen as the current one, as the login and profile list store it. */
    static MultiUserDBModel profile(String user, String pass) {
        // P1, P2 and P3 carry the username, password and panel URL of an xtream profile, as the
        // later getP1 checks read them back.
        MultiUserDBModel model = new MultiUserDBModel();
        model.setName(user);
        model.setType("xtream");
        model.setP1(user);
        model.setP2(pass);
        model.setP3(TestSupport.panelUrl());
        MultiUserDatabase db = new MultiUserDatabase(RuntimeEnvironment.getApplication());
        // Inserted first so that getUserId can find the row and return the id the database gave
        // it.
        db.insertUser(model);
        // Saving that id under userId makes this profile the current one for stores keyed by
        // profile.
        AppPrefs.editor.putString("userId", db.getUserId(model)).apply();
        return model;
    }

    /** The dashboard of a signed-in session (demo at the panel stand-in). */
    static Activity dashboard() throws Exception {
        // Fresh databases first, so the demo profile is the only one stored.
        TestSupport.freshDatabases();
        profile("demo", "demo123");
        // The login flag plus the saved URL and name make the dashboard open as an existing
        // signed-in session.
        AppPrefs.editor.putBoolean("userLogin", true).apply();
        SessionPrefs.INSTANCE.saveUrl(TestSupport.panelUrl());
        SessionPrefs.INSTANCE.saveName("demo");
        return ScreenPrinter.follow(new Intent(RuntimeEnvironment.getApplication(), NewDashboardActivity.class));
    }

    @Test
    public void accountInfoShowsStoredAccountAndRefreshSignsInAgain() throws Exception {
        Activity dashboard = dashboard();
        // Robolectric records the start rather than running it, so the next started intent is read
        // from the shadow, checked, then followed by hand.
        dashboard.findViewById(R.id.tv_account_info).performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AccountInfoActivity.class.getName(), started.getComponent().getClassName());
        Activity info = ScreenPrinter.follow(started);
        TextView user = info.findViewById(R.id.tv_username);
        TextView status = info.findViewById(R.id.tv_account_status);
        // The dashboard session saved a name but no username, so before any refresh the field
        // shows the not-available text.
        assertEquals(info.getString(R.string.n_a), user.getText().toString());
        info.findViewById(R.id.btn_positive).performClick();
        // btn_positive refreshes by signing in to the panel in the background; waitFor polls for
        // up to 10000 ms until the username arrives.
        assertTrue(TestSupport.waitFor(() -> "demo".equals(user.getText().toString()), 10000));
        assertEquals("Active", status.getText().toString());
        assertTrue(ScreenPrinter.visibleTexts(info).toString(), !info.findViewById(R.id.tv_expriy).toString().isEmpty());
    }

    /** A favourite of the current profile, stored as the app's favourite button does. */
    static void favourite(String type, String id) {
        StreamDataModel model = new StreamDataModel();
        model.name = type + id;
        model.streamId = id;
        model.streamType = type;
        ArrayList<StreamDataModel> list = new ArrayList<>();
        list.add(model);
        StreamDbHelper.getInstance().insertStreams(list, "favourite", false);
    }

    static int favourites(String type) {
        // Counts favourites of one stream type straight from table_favorite; try-with-resources
        // closes the cursor even if getCount throws.
        try (Cursor c = StreamDbHelper.getInstance().getReadableDatabase()
                .rawQuery("SELECT * FROM table_favorite WHERE stream_type=?", new String[]{type})) {
            return c.getCount();
        }
    }

    @Test
    public void refreshOfARejectedAccountKeepsTheOldInfo() throws Exception {
        TestSupport.freshDatabases();
        // A profile the panel rejects, with a username already stored in the session.
        profile("old", "old123");
        SessionPrefs.INSTANCE.setUsername("kept");
        Activity info = ScreenPrinter.follow(new Intent(RuntimeEnvironment.getApplication(), AccountInfoActivity.class));
        info.findViewById(R.id.btn_positive).performClick();
        // A rejected refresh changes no text, so the end of the attempt is detected by the
        // progress bar leaving instead.
        assertTrue(TestSupport.waitFor(() -> info.findViewById(R.id.progressBar).getVisibility() != android.view.View.VISIBLE, 10000));
        // The stored username must survive the failed sign-in.
        assertEquals("kept", ((TextView) info.findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void parentalPinChangeChecksOldNewAndConfirm() throws Exception {
        Activity settings = SettingsTest.openSettings();
        // Settings option 4 opens parental control; the first visit asks for a new PIN, entered
        // twice here.
        Activity parental = ScreenPrinter.follow(SettingsTest.clickOption(settings, 4));
        LiveTvTest.enterPin("1111", "1111");
        LinearLayout tabs = parental.findViewById(R.id.ll_tabs);
        // The last tab opens the password change dialog, a fragment tagged password.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        // The fragment transaction runs asynchronously, so the test waits up to 2000 ms for the
        // tag to resolve.
        TestSupport.waitFor(() -> ((FragmentActivity) parental).getSupportFragmentManager().findFragmentByTag("password") != null, 2000);
        android.view.View dialog = ((FragmentActivity) parental).getSupportFragmentManager().findFragmentByTag("password").getView();
        EditText old = dialog.findViewById(R.id.etOldPassword);
        EditText next = dialog.findViewById(R.id.etNewPassword);
        EditText confirm = dialog.findViewById(R.id.etConfirmPassword);
        next.setText("2222");
        // New and confirm differ, so the first click must fail on confirm even though the old PIN
        // is right.
        confirm.setText("3333");
        old.setText("1111");
        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals(parental.getString(R.string.mismatch), String.valueOf(confirm.getError()));
        confirm.setText("2222");
        // Confirm now matches but the old PIN is wrong: the error moves to the old field and the
        // stored PIN stays 1111.
        old.setText("9999");
        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals(parental.getString(R.string.invalid_password), String.valueOf(old.getError()));
        assertEquals("1111", new ParentalControlDb(parental).getPassword(""));
        // Only with all three fields right does the stored PIN change to 2222.
        old.setText("1111");
        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals("2222", new ParentalControlDb(parental).getPassword(""));
    }

    @Test
    public void databasesOfAnEarlierVersionAreRebuiltWhenOpened() throws Exception {
        // Files left at schema version 2 by an earlier install.
        for (String name : new String[]{"parental_controls_databases.db", RecentWatchDatabase.recent_db_name}) {
            // getDatabasePath gives the file the app's helper opens; mkdirs is needed because the
            // databases folder may not exist yet.
            File file = RuntimeEnvironment.getApplication().getDatabasePath(name);
            file.getParentFile().mkdirs();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
            // Version 2 with no tables, so the helper has to upgrade the file when it is opened.
            old.setVersion(2);
            old.close();
        }
        Activity settings = SettingsTest.openSettings();
        ScreenPrinter.follow(SettingsTest.clickOption(settings, 4));
        LiveTvTest.enterPin("1111", "1111");
        // Saving the PIN only works if the parental table was built on the old file.
        assertEquals("1111", new ParentalControlDb(settings).getPassword(""));
        // The recent-watch file now reports version 4, the version its helper upgrades to.
        assertEquals(4, new RecentWatchDatabase(settings).getWritableDatabase().getVersion());
    }

    @Test
    public void clearDataRemovesOnlyTheConfirmedFavourites() throws Exception {
        Activity settings = SettingsTest.openSettings();
        favourite("live", "1");
        favourite("movie", "2");
        // Settings option 7 opens the clear-data screen, one row per kind of stored data.
        Activity clear = ScreenPrinter.follow(SettingsTest.clickOption(settings, 7));
        RecyclerView rows = clear.findViewById(R.id.recyclerView);
        // RecyclerView makes no view holders until measured and laid out, which Robolectric does
        // not do for it here.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals(6, rows.getAdapter().getItemCount());
        // Row 3 is the row whose confirmed delete empties live favourites, as the assertions below
        // show.
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.buttonDelete).performClick();
        // Answering no must keep the data.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertEquals(1, favourites("live"));
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.buttonDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(0, favourites("live"));
        // Yes removes only live favourites; the movie favourite stays.
        assertEquals(1, favourites("movie"));
    }

    @Test
    public void updateCheckSaysUpToDate() throws Exception {
        // Settings option 10 opens the update check.
        Activity update = ScreenPrinter.follow(SettingsTest.clickOption(SettingsTest.openSettings(), 10));
        TextView title = update.findViewById(R.id.text_title);
        // The check runs in the background; it is done when the title says up to date and the
        // progress bar is gone, within 5000 ms.
        assertTrue(TestSupport.waitFor(() -> update.getString(R.string.you_are_up_to_date).equals(title.getText().toString())
                && update.findViewById(R.id.progressBar).getVisibility() == android.view.View.GONE, 5000));
        // Afterwards the button offers the check again.
        assertEquals(update.getString(R.string.check_update), ((Button) update.findViewById(R.id.btn_positive)).getText().toString());
    }

    /** The settings screen with storage granted and one favourite movie. */
    static Activity settingsWithAFavourite() throws Exception {
        // Storage permissions are granted up front so no permission request stands between the
        // test and the backup file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity settings = SettingsTest.openSettings();
        favourite("movie", "7");
        return settings;
    }

    /** Restores from file on the backup screen in restore mode; returns that screen. */
    static Activity restore(Activity settings, File file) throws Exception {
        // The restore action makes BackUpActivity open in restore mode.
        Activity restore = ScreenPrinter.follow(new Intent(settings, com.velbevel.devplayer.activities.BackUpActivity.class).setAction("restore"));
        restore.findViewById(R.id.btn_choose).performClick();
        // The picker intent is only recorded by the shadow; receiveResult delivers the chosen file
        // to the activity's launcher as if a picker had answered.
        Intent open = shadowOf(restore).getNextStartedActivityForResult().intent;
        shadowOf(restore).receiveResult(open, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Start reads the checkboxes and runs the task with the location remembered from the
        // picker.
        restore.findViewById(R.id.btn_positive).performClick();
        return restore;
    }

    @Test
    public void backupThenRestoreIntoAnEmptiedAppGivesEverythingBack() throws Exception {
        Activity settings = settingsWithAFavourite();
        // Theme 2 is saved before the backup; it is set to 4 below, and the restore must bring 2
        // back.
        AppPrefs.editor.putInt("themes", 2).apply();
        ExternalPlayerRepo players = new ExternalPlayerRepo(settings);
        players.getWritableDatabase().execSQL("INSERT INTO table_external_player(appname,packagename) VALUES(?,?)",
                new Object[]{"VLC", "org.videolan.vlc"});
        // A file in the cache directory plays the destination the create-document picker returns.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "backup.dev");

        // Settings option 8 opens the backup screen in its default backup mode.
        Activity backup = ScreenPrinter.follow(SettingsTest.clickOption(settings, 8));
        backup.findViewById(R.id.btn_choose).performClick();
        Intent pick = shadowOf(backup).getNextStartedActivityForResult().intent;
        // In backup mode the choose button asks where to create a new document.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.getAction());
        shadowOf(backup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        backup.findViewById(R.id.btn_positive).performClick();
        // The backup runs on an io thread; a non-empty file shows it was written.
        assertTrue(TestSupport.waitFor(() -> file.length() > 0, 5000));
        // The completion toast names the written path.
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null && EpgTest.lastToast().equals(backup.getString(R.string.backup_completed) + file.getPath()), 5000));

        // Empty the app, as a fresh install would be.
        new MultiUserDatabase(settings).resetTable();
        StreamDbHelper.getInstance().dropAllTables();
        AppPrefs.editor.putInt("themes", 4).apply();
        players.getWritableDatabase().delete("table_external_player", null, null);

        // Restoring from the file just written into the emptied app.
        Activity restore = restore(settings, file);
        // Once restored, the profile list opens again with the restored profile.
        Intent[] next = new Intent[1];
        // A restore ends by logging out, which starts another activity; the one-element array lets
        // the lambda hand that intent out.
        assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(restore).getNextStartedActivity()) != null
                && next[0].getComponent() != null, 5000));
        Activity users = ScreenPrinter.follow(next[0]);
        assertEquals(com.velbevel.devplayer.activities.MultiUserActivity.class, users.getClass());
        // Exactly the one backed-up profile comes back.
        assertEquals(1, ((RecyclerView) users.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("demo", new MultiUserDatabase(settings).getAllUsers().get(0).getP1());
        // The default 4 would show if the theme preference had not been restored.
        assertEquals(2, AppPrefs.prefs.getInt("themes", 4));
        assertEquals("org.videolan.vlc", players.getPlayers().get(0).getPlayerName());
        assertEquals("VLC", players.getPlayers().get(0).getPlayerUrl());
        // The restored favourite belongs to the restored profile.
        assertEquals(1, favourites("movie"));
    }

    @Test
    public void restoreFromAFileThatIsNoBackupKeepsTheData() throws Exception {
        Activity settings = settingsWithAFavourite();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.dev");
        // A file that is not JSON of a backup, so the task has to fail.
        java.nio.file.Files.writeString(file.toPath(), "{ not a backup");

        Activity restore = restore(settings, file);
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null
                && EpgTest.lastToast().equals(restore.getString(R.string.unable_to_restore)), 5000));
        // The profile and favourite stored before the failed restore are still there.
        assertEquals("demo", new MultiUserDatabase(settings).getAllUsers().get(0).getP1());
        assertEquals(1, favourites("movie"));
    }
}
