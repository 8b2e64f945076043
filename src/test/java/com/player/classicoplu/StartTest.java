/*
 * Checks the first screen with no saved login. ScreenPrinter.launch() must settle on the Welcome
 * screen, whose two login choices appear as clickable texts. assertOpens() clicks a view, checks
 * the class named by the started intent, and then starts that screen, so a choice whose screen
 * fails during start-up also fails the test.
 */
package com.player.classicoplu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velbevel.devplayer.activities.EnterActivity;
import com.velbevel.devplayer.activities.M3uLoginActivity;
import com.velbevel.devplayer.activities.WelcomeActivity;
import com.velbevel.ndplayer.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The program's start: with no login yet the launcher opens the Welcome screen and its choices. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsWelcomeAndEachChoiceOpensItsScreen() throws Exception {
        Activity welcome = ScreenPrinter.launch();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        List<String> texts = ScreenPrinter.visibleTexts(welcome);
        // Brackets mark clickable texts in ScreenPrinter's output, so these two entries must be
        // buttons.
        assertTrue(texts.toString(), texts.contains("[" + welcome.getString(R.string.load_your_playlist_url) + "]"));
        assertTrue(texts.toString(), texts.contains("[" + welcome.getString(R.string.login_with_xtreamcode_api) + "]"));
        // Local media is hidden on Android 11 and newer, as the code has it; its click still works.
        assertEquals(View.GONE, welcome.findViewById(R.id.tv_local_media).getVisibility());

        assertOpens(welcome, R.id.tv_load_your_playlist_url, M3uLoginActivity.class);
        assertOpens(welcome, R.id.tv_login_with_xtreamcode_api, EnterActivity.class);
        // This view is clicked even though it is hidden, and it must still open its screen.
        assertOpens(welcome, R.id.tv_local_media, MainActivity.class);
    }

    private static void assertOpens(Activity from, int id, Class<?> screen) throws Exception {
        from.findViewById(id).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        // A missing intent fails here with a NullPointerException rather than an assertion
        // message.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen itself starts too.
        assertEquals(screen, ScreenPrinter.follow(started).getClass());
    }
}
