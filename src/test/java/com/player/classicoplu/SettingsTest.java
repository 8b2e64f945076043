/*
 * Exercises the settings grid reached from a signed-in dashboard. openSettings() clicks the
 * dashboard entry and follows the intent it started. clickOption() scrolls the grid to a position,
 * clicks that row and returns the started intent, which the tests then start with
 * ScreenPrinter.follow. Options are addressed only by position, so every test depends on the
 * grid's order and on its count of 16. Choices are checked in AppPrefs.prefs and are often checked
 * again by reopening the option to see the stored choice shown.
 */
package com.player.classicoplu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppPrefs;
import app.database.ExternalPlayerRepo;
import app.database.SessionPrefs;
import app.util.StreamLauncher;
import com.velbevel.devplayer.activities.TermsConditionActivity;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.devplayer.activities.AddedExternalPlayerActivity;
import com.velbevel.devplayer.activities.ThemeActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.velbevel.devplayer.activities.NewDashboardActivity;
import com.velbevel.devplayer.activities.NewSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings grid from the dashboard and the screens its options open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The dashboard of a signed-in session, then its settings entry. */
    static Activity openSettings() throws Exception {
        Activity dashboard = AccountTest.dashboard();
        dashboard.findViewById(R.id.ll_setting).performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        // Checking the target class here makes a wrong entry fail at once rather than later inside
        // follow().
        assertEquals(NewSettingsActivity.class.getName(), started.getComponent().getClassName());
        return ScreenPrinter.follow(started);
    }

    /** Clicks the grid's option at position and returns the intent it started. */
    static Intent clickOption(Activity settings, int position) throws Exception {
        RecyclerView grid = settings.findViewById(R.id.recyclerView);
        // RecyclerView binds only rows near the visible range, so the grid scrolls first. waitFor
        // then runs the looper until the holder for this position exists.
        grid.scrollToPosition(position);
        TestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null, 2000);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Robolectric records started intents instead of opening them, and this gives null when
        // the click started nothing.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void gridOpensEveryOptionsScreenAndBackCloses() throws Exception {
        Activity settings = openSettings();
        RecyclerView grid = settings.findViewById(R.id.recyclerView);
        int count = grid.getAdapter().getItemCount();
        // The grid must hold 16 options, and the loop below clicks every one of them.
        assertEquals(16, count);
        for (int i = 0; i < count; i++) {
            Intent started = clickOption(settings, i);
            assertNotNull("option " + i + " opened nothing", started);
            // An intent with no component is implicit, and any such intent must be a send, send-to
            // or chooser action.
            if (started.getComponent() == null) {
                // Help and Support: the support e-mail
                assertTrue(started.toString(), Intent.ACTION_SENDTO.equals(started.getAction())
                        || Intent.ACTION_SEND.equals(started.getAction()) || Intent.ACTION_CHOOSER.equals(started.getAction()));
                continue;
            }
            Activity screen = ScreenPrinter.follow(started);
            // Each opened screen must still be open after its start-up, so a screen that finishes
            // at once fails with its class name.
            assertTrue(screen.getClass().getSimpleName(), !screen.isFinishing());
        }
        settings.findViewById(R.id.ivBack).performClick();
        // The back arrow finishes the settings screen itself.
        assertTrue(settings.isFinishing());
    }

    /** The switch of the screen's toggle list whose label is the string label. */
    static SwitchCompat toggle(Activity screen, int label) {
        // Looks only at the direct children of ll_toggles and compares each switch's text with the
        // resource string, so the lookup works in any locale.
        LinearLayout list = screen.findViewById(R.id.ll_toggles);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof SwitchCompat
                    && ((SwitchCompat) list.getChildAt(i)).getText().toString().equals(screen.getString(label))) {
                return (SwitchCompat) list.getChildAt(i);
            }
        }
        // Fails the test instead of returning null when no switch has the label.
        throw new AssertionError("no switch " + screen.getString(label));
    }

    @Test
    public void switchesThemeAndTimeFormatStoreAndShowTheChoice() throws Exception {
        Activity settings = openSettings();
        Activity general = ScreenPrinter.follow(clickOption(settings, 2));
        // Auto-play starts switched on, so the click below must turn it off and store false under
        // auto_play.
        assertTrue(toggle(general, R.string.scr1_auto_play).isChecked());
        toggle(general, R.string.scr1_auto_play).performClick();
        assertEquals(false, AppPrefs.prefs.getBoolean("auto_play", true));
        // Reopening option 2 builds a new screen, so its unchecked switch proves that the stored
        // value is read back and not just the old view's state.
        assertEquals(false, toggle(ScreenPrinter.follow(clickOption(settings, 2)), R.string.scr1_auto_play).isChecked());

        // Option 6 holds the hide-favourites switch and, as the last entry of its list, the link
        // to the theme picker.
        Activity custom = ScreenPrinter.follow(clickOption(settings, 6));
        toggle(custom, R.string.scr1_hide_fav_live).performClick();
        assertTrue(AppPrefs.prefs.getBoolean("hideFavLive", false));
        LinearLayout list = custom.findViewById(R.id.ll_toggles);
        list.getChildAt(list.getChildCount() - 1).performClick();
        Activity theme = ScreenPrinter.follow(shadowOf(custom).getNextStartedActivity());
        assertEquals(ThemeActivity.class, theme.getClass());
        ((RadioButton) theme.findViewById(R.id.radio_theme2)).performClick();
        // The default of 4 given to getInt means that a stored 2 can only have come from the
        // second theme button.
        assertEquals(2, AppPrefs.prefs.getInt("themes", 4));

        // Option 15 is the time format, and its 24-hour button stores the HH:mm pattern.
        Activity time = ScreenPrinter.follow(clickOption(settings, 15));
        ((RadioButton) time.findViewById(R.id.radio_24)).performClick();
        assertEquals("HH:mm", AppPrefs.prefs.getString("time_format", ""));
        assertTrue(((RadioButton) ScreenPrinter.follow(clickOption(settings, 15)).findViewById(R.id.radio_24)).isChecked());
    }

    @Test
    public void pickedVideoAppIsSavedListedSelectableAndRemoved() throws Exception {
        // An installed video player, as Android's package manager reports it.
        ComponentName vlc = new ComponentName("org.videolan.vlc", "org.videolan.vlc.StartActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("video/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(vlc);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(vlc, filter);

        Activity settings = openSettings();
        // The saved players' list, empty at first, offers to add one from the installed apps.
        Activity empty = ScreenPrinter.follow(clickOption(settings, 5));
        // Option 5 opens the list of saved players, which starts out empty.
        assertEquals(AddedExternalPlayerActivity.class, empty.getClass());
        empty.findViewById(R.id.ll_add_player).performClick();
        Activity apps = ScreenPrinter.follow(shadowOf(empty).getNextStartedActivity());
        RecyclerView list = apps.findViewById(R.id.recyclerView);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 5000));
        // Measuring and laying out the list at 1000 by 1000 makes it create its row holders, so
        // that findViewHolderForAdapterPosition below finds the first row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_outer).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming saves the picked app, after which ExternalPlayerRepo reads back one player
        // whose name is its package name.
        confirm.findViewById(R.id.btn_yes).performClick();
        assertEquals(1, new ExternalPlayerRepo(apps).getPlayers().size());
        assertEquals("org.videolan.vlc", new ExternalPlayerRepo(apps).getPlayers().get(0).getPlayerName());

        // The player selection offers it next to the built-in players and stores the choice.
        Activity selection = ScreenPrinter.follow(clickOption(settings, 3));
        LinearLayout spinners = selection.findViewById(R.id.ll_toggles);
        // The second child of the toggle list is the live player spinner. Its three items are the
        // built-in players plus the saved app, which sits at index 2.
        Spinner live = (Spinner) spinners.getChildAt(1);
        assertEquals(3, live.getCount());
        live.setSelection(2);
        // A Spinner notifies its listener through the looper, so the stored package is polled for
        // before the assert on the next line.
        TestSupport.waitFor(() -> "org.videolan.vlc".equals(AppPrefs.prefs.getString("live_player_package_name", "")), 2000);
        assertEquals("org.videolan.vlc", AppPrefs.prefs.getString("live_player_package_name", ""));

        // The saved players' list now holds it; removing the last one shows the empty state.
        Activity added = ScreenPrinter.follow(clickOption(settings, 5));
        RecyclerView saved = added.findViewById(R.id.recyclerView);
        assertEquals(1, saved.getAdapter().getItemCount());
        saved.measure(0, 0);
        saved.layout(0, 0, 1000, 1000);
        saved.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_outer).performClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // Clicking the row opens a popup menu. Its first item is fired through the shadow's
        // listener and leads to the confirm dialog clicked next.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(0, new ExternalPlayerRepo(added).getPlayers().size());
        // With no saved players left, the add-player entry must be visible again.
        assertEquals(android.view.View.VISIBLE, added.findViewById(R.id.ll_add_player).getVisibility());
    }

    @Test
    public void pickedLanguageIsStoredAndApplied() throws Exception {
        Activity settings = openSettings();
        // Option 1 is the language list. English starts checked, and the list's third child stores
        // fr.
        Activity language = ScreenPrinter.follow(clickOption(settings, 1));
        RadioGroup list = language.findViewById(R.id.rg_language);
        assertEquals("English", ((RadioButton) list.findViewById(list.getCheckedRadioButtonId())).getText().toString());
        list.getChildAt(2).performClick();
        assertEquals("fr", AppPrefs.prefs.getString("language", ""));
        // Both the screen's configuration and the application's configuration must carry the new
        // locale, so texts read anywhere change too.
        assertEquals("fr", language.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("fr", RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Back then restarts the dashboard, so its texts are read in the new language.
        language.findViewById(R.id.ivBack).performClick();
        assertEquals(NewDashboardActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedLiveFormatIsStoredAndEndsTheLiveUrl() throws Exception {
        Activity settings = openSettings();
        // The credentials are set here because the live URL built below contains them in the form
        // live/user/password/id.
        SessionPrefs.INSTANCE.setUsername("demo");
        SessionPrefs.INSTANCE.setPassword("demo123");
        // Option 14 is the stream format, and the default button starts checked.
        Activity format = ScreenPrinter.follow(clickOption(settings, 14));
        assertTrue(((RadioButton) format.findViewById(R.id.radio_default_stream)).isChecked());
        format.findViewById(R.id.radio_m3u8).performClick();
        assertEquals(".m3u8", AppPrefs.prefs.getString("live_format", ""));
        StreamDataModel channel = new StreamDataModel();
        channel.streamId = "101";
        channel.streamType = "live";
        // With user demo, password demo123, stream 101 and format .m3u8, the result is the panel
        // URL followed by live/demo/demo123/101.m3u8.
        assertEquals(TestSupport.panelUrl() + "live/demo/demo123/101.m3u8", StreamLauncher.getStreamUrl(channel));
        // The cast format is stored under its own key, apart from the live format.
        format.findViewById(R.id.radio_cast_ts).performClick();
        assertEquals(".ts", AppPrefs.prefs.getString("cast_live_format", ""));
        assertTrue(((RadioButton) ScreenPrinter.follow(clickOption(settings, 14)).findViewById(R.id.radio_m3u8)).isChecked());
    }

    /** Clicks each entry of a screen's list after the first skip ones; the pages they open. */
    static java.util.List<String> linksOf(Activity screen, int skip) {
        LinearLayout list = screen.findViewById(R.id.ll_toggles);
        java.util.List<String> links = new java.util.ArrayList<>();
        for (int i = skip; i < list.getChildCount(); i++) {
            list.getChildAt(i).performClick();
            Intent started = shadowOf(screen).getNextStartedActivity();
            // Each entry records null when nothing started, the short class name for an explicit
            // intent, and otherwise the intent's data string.
            links.add(started == null ? null : started.getComponent() != null
                    ? started.getComponent().getShortClassName() : started.getDataString());
        }
        return links;
    }

    @Test
    public void helpMailsSupportAndAboutOtherAppsAndTermsOpenTheirPages() throws Exception {
        Activity settings = openSettings();
        // Option 9 starts a chooser, so the mail intent is read from the chooser's EXTRA_INTENT.
        Intent mail = clickOption(settings, 9).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(settings.getString(R.string.app_support) + " - " + settings.getString(R.string.app_name),
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body must contain the version text App v1.0.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("App v1.0"));

        // Option 11 lists other apps. A skip of 0 clicks every entry, each of which must open its
        // store page.
        assertEquals(java.util.Arrays.asList("https://play.google.com/store/apps/details?id=com.example.videoapp",
                "https://play.google.com/store/apps/details?id=com.example.otherapp",
                "https://play.google.com/store/apps/details?id=com.example.journal"),
                linksOf(ScreenPrinter.follow(clickOption(settings, 11)), 0));

        // Option 12 is the about screen. linksOf skips its first child, and the expected list
        // follows the order of its entries.
        Activity about = ScreenPrinter.follow(clickOption(settings, 12));
        // Telegram, WhatsApp (not installed: nothing), Instagram, YouTube, Skype (a dialog), terms, privacy
        assertEquals(java.util.Arrays.asList("https://t.me/example_channel", null, "https://www.instagram.com/sample_account/",
                "https://www.youtube.com/", null, TermsConditionActivity.class.getName(), "https://docs.example/privacy"),
                linksOf(about, 1));
        // The fifth entry opened a dialog rather than an intent, and that dialog must show the
        // entry's label.
        assertTrue(ScreenPrinter.visibleTextsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Skype"));

        LinearLayout list = about.findViewById(R.id.ll_toggles);
        // Child 6 is the terms entry, clicked again here so that its screen can actually be
        // started.
        list.getChildAt(6).performClick();
        Activity terms = ScreenPrinter.follow(shadowOf(about).getNextStartedActivity());
        // The terms page is loaded from the app's assets through a file URL, and the asset's own
        // text is checked too.
        assertEquals("file:///android_asset/terms_and_conditions.html",
                shadowOf((android.webkit.WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        try (java.io.InputStream page = terms.getAssets().open("terms_and_conditions.html")) {
            assertTrue(new String(page.readAllBytes()).contains("Terms and conditions"));
        }
    }
}
