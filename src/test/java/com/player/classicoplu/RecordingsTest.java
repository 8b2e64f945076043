package com.player.classicoplu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.velbevel.devplayer.activities.RecordingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.util.BackupHelper;

/** Issue 14: the dashboard's Recording menu lists the .ts recordings; deleting one leaves one. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

    @Test
    public void listsBothRecordingsAndDeletesOne() throws Exception {
        Activity dashboard = BrowseTest.importAndOpenDashboard();
        File dir = new File(BackupHelper.getRecordingDirectory());
        for (String name : new String[] {"first.ts", "second.ts"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[] {0x47, 0, 0, 0});
            }
        }
        RecordingActivity screen = (RecordingActivity) BrowseTest.click(dashboard, R.id.ll_recording);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 5000));
        assertTrue(ScreenPrinter.visibleTexts(screen).toString(), TestSupport.waitFor(() ->
                ScreenPrinter.visibleTexts(screen).toString().contains("first.ts")
                        && ScreenPrinter.visibleTexts(screen).toString().contains("second.ts"), 2000));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_outer).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_positive).performClick();
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        assertEquals(1, dir.listFiles((d, n) -> n.endsWith(".ts")).length);
    }
}
