/*
 * Builds the list of recordings for a RecordingActivity by scanning the recording directory for
 * non-empty .ts files. Each match becomes a FileModel appended to activity.recordingList. When at
 * least one is found, that same list object is published through the RecordingHolder singleton for
 * other readers. call() returns Boolean true only in that case, and false for an empty or
 * unreadable directory or any exception during the scan.
 */
package app.callbacks;

import com.velbevel.devplayer.activities.RecordingActivity;
import com.velbevel.ndplayer.models.FileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.util.BackupHelper;
import cache.RecordingHolder;

/**
 * Collects the non-empty .ts recordings into the activity's list and the shared holder;
 * returns whether any were found.
 */
public final class RecordingScanTask implements Callable {

    public final RecordingActivity activity;

    public RecordingScanTask(RecordingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call() {
        RecordingActivity activity = this.activity;
        // The list is replaced before scanning, so earlier results never survive. A run that finds
        // nothing leaves it empty, and an exception mid-loop can leave it partly filled while
        // still returning false.
        activity.recordingList = new ArrayList<>();
        ArrayList<File> arrayList = new ArrayList<>();
        boolean z = false;
        try {
            File parentFile = new File(BackupHelper.getRecordingDirectory());
            File[] listFiles = parentFile.listFiles();
            // File.listFiles returns null when the path is not a readable directory. Both that
            // case and an empty directory skip straight to returning false.
            boolean z2 = listFiles == null || listFiles.length == 0;
            if (!z2) {
                arrayList.clear();
                for (File next : listFiles) {
                    String file = next.toString();
                    // The suffix test is case-sensitive on the full path, so ".TS" files are
                    // skipped, and zero-length files are dropped as well.
                    if (file.endsWith(".ts") && next.length() > 0) {
                        arrayList.add(next);
                    }
                }
                if (true ^ arrayList.isEmpty()) {
                    // Keys count up from 200 in directory-listing order. For example, three
                    // recordings receive keys "200", "201" and "202".
                    int i2 = 200;
                    for (File file2 : arrayList) {
                        FileModel fileModel = new FileModel();
                        String name = file2.getName();
                        // path takes the bare file name while title takes the absolute path.
                        fileModel.path = name;
                        fileModel.file = file2;
                        fileModel.title = file2.getAbsolutePath();
                        fileModel.setLabel("type_video");
                        fileModel.key = String.valueOf(i2);
                        ArrayList<FileModel> arrayList2 = activity.recordingList;
                        if (arrayList2 != null) {
                            arrayList2.add(fileModel);
                        }
                        i2++;
                    }
                    // The holder is created lazily and then points at the activity's list itself,
                    // so later changes to either are seen by both.
                    if (RecordingHolder.instance == null) {
                        RecordingHolder.instance = new RecordingHolder();
                    }
                    RecordingHolder recordingHolder = RecordingHolder.instance;
                    if (recordingHolder != null) {
                        recordingHolder.recordings = activity.recordingList;
                    }
                    z = true;
                }
            }
        } catch (Exception e10) {
        }
        return Boolean.valueOf(z);
    }
}
