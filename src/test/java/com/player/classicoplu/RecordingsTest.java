/*
 * Drives two recordings end to end. The dashboard opens the live player, and record() fills in the
 * record dialog. It then polls until the file has bytes and the stored status reads completed, so
 * the second recording starts only after the first has ended. After that, the Recording screen's
 * list must show both files, its Info dialog must give one file's path, and its Delete dialog must
 * leave one file both in the list and on disk.
 */
package com.player.classicoplu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.devplayer.activities.RecordingActivity;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import app.database.AppPrefs;
import app.util.BackupHelper;

/**
 * Issues 14 and 21: two recordings from the live player's record button, the second after the
 * first has ended, both reach the dashboard's Recording list; Info shows one's details; deleting
 * one leaves one.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

    /** Records the playing channel through the record dialog and waits for the recording to end. */
    static File record(StreamLivePlayerActivity live, String name) throws Exception {
        live.showControlsTemporarily();
        live.findViewById(R.id.exo_recording).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no record dialog", dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_file_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_duration)).setText("1");
        // The name typed above becomes name.ts in the recording directory, which the next line
        // rebuilds so it can be checked.
        dialog.findViewById(R.id.btn_positive).performClick();
        File file = new File(BackupHelper.getRecordingDirectory(), name + ".ts");
        // Both checks are needed: bytes in the file show that data arrived, while the completed
        // status in the preferences shows that the recording has ended.
        assertTrue(TestSupport.waitFor(() -> file.length() > 0
                && "completed".equals(AppPrefs.prefs.getString("recording_current_status", "")), 10000));
        return file;
    }

    @Test
    public void twoRecordingsInARowAreListedWithInfoAndOneIsDeleted() throws Exception {
        Activity dashboard = BrowseTest.importAndOpenDashboard();
        StreamLivePlayerActivity live = LiveTvTest.openLive(dashboard);
        // Granted before the first record() so that the app's storage permission checks pass under
        // Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File first = record(live, "first");
        live.findViewById(R.id.exo_next).performClick();
        File second = record(live, "second");

        RecordingActivity screen = (RecordingActivity) BrowseTest.click(dashboard, R.id.ll_recording);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waits until the adapter is set and holds exactly two rows, one for each .ts file.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 5000));
        // The visible texts are the failure message, so a mismatch shows what the screen actually
        // held.
        assertTrue(ScreenPrinter.visibleTexts(screen).toString(), TestSupport.waitFor(() -> {
            List<String> texts = ScreenPrinter.visibleTexts(screen);
            return texts.contains("first.ts") && texts.contains("second.ts");
        }, 2000));

        // Info shows the recording's details.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_outer).performLongClick();
        // The long-click opens an options dialog, and Info then opens a second one, so the next
        // getLatestDialog returns the details dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_info).performClick();
        String path = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_path)).getText().toString();
        // Either path is accepted because this test does not fix the order of the two rows.
        assertTrue(path, path.equals(first.getPath()) || path.equals(second.getPath()));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_outer).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        // Delete asks for confirmation in a further dialog before it removes anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        // Checks the disk as well as the list: exactly one .ts file must remain.
        assertEquals(1, new File(BackupHelper.getRecordingDirectory()).listFiles((d, n) -> n.endsWith(".ts")).length);
    }
}
