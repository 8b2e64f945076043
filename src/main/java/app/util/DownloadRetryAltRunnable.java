/*
 * Retries a file download once. It advances the shared retry counter and shows a toast, then
 * builds a DownloadFileTask for the same URL and file name in the download folder. The task goes
 * into the la.b_2 chain, which ends with a DownloadFileObserver attached.
 */
package app.util;

import android.content.Context;

import java.io.FileOutputStream;

import helpers.MessageToast;
import helpers.SqlStringBuilder;

public final class DownloadRetryAltRunnable implements Runnable {
    public final Context context;
    public final hb.j_2 fileName;
    public final long timestamp;
    public final String downLoadingURL;

    public DownloadRetryAltRunnable(Context context, hb.j_2 fileName, long timestamp, String downLoadingURL) {
        this.context = context;
        this.fileName = fileName;
        this.timestamp = timestamp;
        this.downLoadingURL = downLoadingURL;
    }

    @Override
    public final void run() {
        Context context = this.context;
        hb.j_2 fileName = this.fileName;
        long timestamp = this.timestamp;
        String downLoadingURL = this.downLoadingURL;
        q1.a_2.g(context, "$context");
        q1.a_2.g(fileName, "$fileName");
        q1.a_2.g(downLoadingURL, "$downLoadingURL");
        // progress is a static shared by every retry and is not reset here; going from 2 to 3, the
        // toast reads "Retrying (3/5)", with 5 fixed in the text.
        DownloadNotifier.progress++;
        MessageToast.show(SqlStringBuilder.of("Retrying (").append(DownloadNotifier.progress).append('/').append(5).append(')').toString(), 3000, 3);
        // The cast throws ClassCastException when field a of fileName does not hold a String.
        String originalFileName = (String) fileName.a;
        q1.a_2.g(originalFileName, "originalFileName");
        // New hb.j_2 objects are built for this attempt, and the same outputStreamRef and
        // fileNameRef go to both the task and the observer, so what one stores there the other can
        // read.
        hb.j_2<FileOutputStream> outputStreamRef = new hb.j_2<>();
        hb.j_2 folderPathRef = new hb.j_2<>();
        folderPathRef.a = StorageUtils.getDownloadFolderPath();
        hb.j_2 fileNameRef = new hb.j_2<>();
        fileNameRef.a = originalFileName;
        DownloadFileTask downloadFileTask = new DownloadFileTask(downLoadingURL, folderPathRef, fileNameRef, outputStreamRef, timestamp);
        new la.b_2<>(downloadFileTask).j(qa.a_2.a).c(ea.a_2.a())
                .h(new DownloadFileObserver(context, timestamp, outputStreamRef, fileNameRef, downLoadingURL));
    }
}
