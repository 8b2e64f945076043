package app.util;

import android.content.Context;

import java.io.FileOutputStream;

import helpers.MessageToast;
import helpers.SqlStringBuilder;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.jvm.internal.Ref;

public final class DownloadRetryAltRunnable implements Runnable {
    public final Context context;
    public final Ref.ObjectRef fileName;
    public final long timestamp;
    public final String downLoadingURL;

    public DownloadRetryAltRunnable(Context context, Ref.ObjectRef fileName, long timestamp, String downLoadingURL) {
        this.context = context;
        this.fileName = fileName;
        this.timestamp = timestamp;
        this.downLoadingURL = downLoadingURL;
    }

    @Override
    public final void run() {
        Context context = this.context;
        Ref.ObjectRef fileName = this.fileName;
        long timestamp = this.timestamp;
        String downLoadingURL = this.downLoadingURL;
        java.util.Objects.requireNonNull(context, "$context");
        java.util.Objects.requireNonNull(fileName, "$fileName");
        java.util.Objects.requireNonNull(downLoadingURL, "$downLoadingURL");
        // The shared counter rises before the toast, so a counter at 0 shows "Retrying (1/5)"; the
        // 5 appears only in this message.
        DownloadNotifier.progress++;
        MessageToast.show(SqlStringBuilder.of("Retrying (").append(DownloadNotifier.progress).append('/').append(5).append(')').toString(), 3000, 3);
        String originalFileName = (String) fileName.element;
        java.util.Objects.requireNonNull(originalFileName, "originalFileName");
        // The same holders go to both the task and the observer, so values one stores are visible
        // to the other.
        Ref.ObjectRef<FileOutputStream> outputStreamRef = new Ref.ObjectRef<>();
        Ref.ObjectRef folderPathRef = new Ref.ObjectRef<>();
        // The download folder path is read again on every retry.
        folderPathRef.element = BackupHelper.getRecordingDirectory();
        Ref.ObjectRef fileNameRef = new Ref.ObjectRef<>();
        fileNameRef.element = originalFileName;
        RecordingTask downloadFileTask = new RecordingTask(downLoadingURL, folderPathRef, fileNameRef, outputStreamRef, timestamp);
        Observable.fromCallable(downloadFileTask).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecordingObserver(context, timestamp, outputStreamRef, fileNameRef, downLoadingURL));
    }
}
