/*
 * Starts the app the way a launcher would and reads what its screens show. launch() resolves the
 * package's launch intent and, through follow(), keeps starting each activity that a finishing one
 * hands on to. visibleTexts and visibleTextsOf walk a view tree depth-first with collect(), and
 * show() prints the result for whichever screen stays open.
 */
package com.player.classicoplu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its host does (the Application, then the manifest's launcher activity and
 * the screen it opens) and prints what the screen shows. The README's start command runs it;
 * the tests reach screens through {@link #launch()} too.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenPrinter {

    /** The launcher, then each screen it hands on to, until one stays open. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = follow(intent);
        // Stops at the first screen that stays open. It also stops at one that started nothing,
        // and returns that screen even if it is finishing.
        while (activity.isFinishing()) {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            activity = follow(next);
        }
        return activity;
    }

    /** Starts the activity that the intent names, through its whole start-up. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) throws Exception {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its layout is
        // attached before the caller reads it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the visible views of a screen, buttons marked. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts of the visible views inside one view (a list row, say), buttons marked. */
    public static List<String> visibleTextsOf(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Returns at once for a hidden view, skipping its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            // Clickable texts are wrapped in brackets, so a button labelled Save gives "[Save]".
            // This is how the tests tell buttons apart from plain labels.
            texts.add(view.isClickable() ? "[" + text + "]" : text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void show() throws Exception {
        Activity activity = launch();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : visibleTexts(activity)) System.out.println("  " + text);
    }
}
