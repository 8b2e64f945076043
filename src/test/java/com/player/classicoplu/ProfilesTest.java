/*
 * Exercises the profile list, the profile editor, the activation-code screen and logout. Tests
 * seed MultiUserDatabase directly through startWithProfiles, then read rows from the list's
 * RecyclerView after waiting for them to be laid out. Deletion is checked both in the profile
 * store and in table_favorite, where favourites are keyed by the profile's userid. The editor's
 * result reaches the list through receiveResult.
 */
package com.player.classicoplu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.devplayer.activities.EditProfileActivity;
import com.velbevel.devplayer.activities.EnterActivity;
import com.velbevel.devplayer.activities.MultiUserActivity;
import com.velbevel.devplayer.activities.NewDashboardActivity;
import com.velbevel.devplayer.activities.WelcomeActivity;
import com.velbevel.devplayer.models.MultiUserDBModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.AppPrefs;
import app.database.MultiUserDatabase;
import app.database.SessionPrefs;
import app.database.StreamDbHelper;

/** The profile list, editing a profile, the activation-code login, logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    /**
     * Every name becomes a profile identical to the others apart from its name, all with user demo
     * at the panel URL. Databases are reset first, so nothing from an earlier test shows up.
     */
    private static MultiUserActivity startWithProfiles(String... names) throws Exception {
        TestSupport.freshDatabases();
        for (String name : names) {
            MultiUserDBModel model = new MultiUserDBModel();
            model.setName(name);
            model.setType("xtream code api");
            model.setP1("demo");
            model.setP2("demo123");
            model.setP3(TestSupport.panelUrl());
            MultiUserDatabase.getInstance().insertUser(model);
        }
        AppPrefs.editor.putBoolean("userLogin", true).apply();
        return (MultiUserActivity) ScreenPrinter.launch();
    }

    private static RecyclerView.ViewHolder row(Activity list, int position) throws Exception {
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // If the row is not laid out within 2 s this returns null instead of failing, and the
        // caller then fails on the dereference.
        TestSupport.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null, 2000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    private static String rowName(Activity list, int position) throws Exception {
        return ((TextView) row(list, position).itemView.findViewById(R.id.tvUsername)).getText().toString();
    }

    @Test
    public void listAddsDeletesAfterConfirmAndAsksBeforeExit() throws Exception {
        MultiUserActivity list = startWithProfiles("Home", "Office");
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Row order is not relied on: row 0 may show either profile.
        assertTrue(rowName(list, 0).contains("Home") || rowName(list, 0).contains("Office"));
        // The row names the profile's user, never its password.
        assertEquals(list.getString(R.string.username) + ": demo",
                ((TextView) row(list, 0).itemView.findViewById(R.id.tvURL)).getText().toString());

        list.findViewById(R.id.ll_add).performClick();
        assertEquals(EnterActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Delete asks first: "no" keeps the profile, "yes" removes it and the list reloads.
        row(list, 0).itemView.findViewById(R.id.delete_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertEquals(2, MultiUserDatabase.getInstance().getAllUsers().size());
        // Each profile has a favourite; the other profile is the one in use.
        String deleted = null, kept = null;
        SQLiteDatabase streams = new StreamDbHelper(list).getWritableDatabase();
        for (MultiUserDBModel user : MultiUserDatabase.getInstance().getAllUsers()) {
            // rowName is matched with contains. With the names Home and Office, each user
            // therefore falls into exactly one branch.
            if (rowName(list, 0).contains(user.getName())) deleted = user.getUserid(); else kept = user.getUserid();
            ContentValues favourite = new ContentValues();
            favourite.put("userid", user.getUserid());
            streams.insert("table_favorite", null, favourite);
        }
        // The kept profile is stored as the one in use before row 0 is deleted.
        AppPrefs.editor.putString("userId", kept).apply();
        row(list, 0).itemView.findViewById(R.id.delete_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // A condition that is never true makes waitFor simply wait 100 ms, giving the delete time
        // to finish.
        TestSupport.waitFor(() -> false, 100);
        assertEquals(1, MultiUserDatabase.getInstance().getAllUsers().size());
        // Only the deleted profile's favourite goes.
        streams = new StreamDbHelper(list).getReadableDatabase();
        assertEquals(0, DatabaseUtils.queryNumEntries(streams, "table_favorite", "userid=?", new String[]{deleted}));
        assertEquals(1, DatabaseUtils.queryNumEntries(streams, "table_favorite", "userid=?", new String[]{kept}));
        // An item count of 1 shows that the list reloaded after the delete.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // Back asks; only "yes" closes the app.
        list.onBackPressed();
        // Back only shows the dialog. The activity finishes only after btn_positive is clicked.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(list.isFinishing());
        exit.findViewById(R.id.btn_positive).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void editSavesTheProfileAndTheListReloads() throws Exception {
        MultiUserActivity list = startWithProfiles("Home");
        // A long click on the row opens the editor. A plain click on rlForeground logs in instead,
        // as PanelLoginTest shows.
        row(list, 0).itemView.findViewById(R.id.ll_inner_outer).performLongClick();
        Intent toEdit = shadowOf(list).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), toEdit.getComponent().getClassName());
        EditProfileActivity edit = (EditProfileActivity) ScreenPrinter.follow(toEdit);

        EditText password = edit.findViewById(R.id.et_p2);
        assertEquals("demo123", password.getText().toString());
        // ic_eyes toggles the field: the first click shows the password as plain text and the
        // second hides it again.
        edit.findViewById(R.id.ic_eyes).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        edit.findViewById(R.id.ic_eyes).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // An empty field is refused and nothing is saved.
        ((EditText) edit.findViewById(R.id.et_name)).setText("");
        edit.findViewById(R.id.btn_positive).performClick();
        // isFinishing stays false because the save was refused, and the error on et_name gives the
        // reason.
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.profile_required), ((EditText) edit.findViewById(R.id.et_name)).getError().toString());

        ((EditText) edit.findViewById(R.id.et_name)).setText("Renamed");
        edit.findViewById(R.id.btn_positive).performClick();
        assertTrue(edit.isFinishing());
        // A successful save sets RESULT_OK and finishes the editor. The new name is read back from
        // the database.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Renamed", MultiUserDatabase.getInstance().getAllUsers().get(0).getName());

        // The list only reloads when the editor's result arrives, so receiveResult delivers it as
        // if the editor had returned.
        shadowOf(list).receiveResult(toEdit, Activity.RESULT_OK, null);
        assertTrue(rowName(list, 0), rowName(list, 0).contains("Renamed"));
    }

    @Test
    public void activationCodeIsRequiredThenRefusedByTheService() throws Exception {
        Activity welcome = ScreenPrinter.launch();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        welcome.findViewById(R.id.tv_login_with_xtreamcode_api).performClick();
        Activity enter = ScreenPrinter.follow(shadowOf(welcome).getNextStartedActivity());
        TestSupport.waitFor(() -> enter.findViewById(R.id.buttonLogin) != null, 2000);
        EditText code = enter.findViewById(R.id.et_p1);

        enter.findViewById(R.id.buttonLogin).performClick();
        // An empty code is refused locally: the field shows the required error and gets a shake
        // animation.
        assertEquals(enter.getString(R.string.required), String.valueOf(code.getError()));
        assertNotNull("shake", code.getAnimation());

        // A seven-digit code passes the local check. The service's refusal then ends in the
        // generic toast, and the screen stays open.
        code.setText("1234567");
        enter.findViewById(R.id.buttonLogin).performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null, 10000));
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Something went wrong, Please try again", text.getText().toString());
        assertFalse(enter.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToTheStart() throws Exception {
        TestSupport.freshDatabases();
        AppPrefs.editor.putBoolean("userLogin", true).apply();
        // The session is filled in so that logout has something to clear.
        SessionPrefs.INSTANCE.setUsername("demo");
        SessionPrefs.INSTANCE.setPassword("demo123");
        // The dashboard is built directly, without going through login or import.
        Activity dashboard = Robolectric.buildActivity(NewDashboardActivity.class).setup().get();

        dashboard.findViewById(R.id.ivMultiUser).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("", SessionPrefs.INSTANCE.getUsername());
        assertEquals("", SessionPrefs.INSTANCE.getPassword());
        assertEquals(MultiUserActivity.class, ScreenPrinter.follow(next).getClass());
        // A fresh launch after logout also lands on the profile list.
        assertEquals(MultiUserActivity.class, ScreenPrinter.launch().getClass());
    }
}
