/*
 * Starts recording a live stream to a .ts file from a dialog that asks for a file name and a
 * length in minutes. Once both fields pass, a RecordingTask runs on the RxJava io scheduler while
 * a RecordingObserver, receiving results on the main thread, shares the output-stream and
 * file-name holders with it.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velbevel.devplayer.models.StreamDataModel;
import com.player.classicoplu.R;

import java.io.FileOutputStream;

import kotlin.jvm.internal.Ref;

public final class RecordDialogClickListener implements View.OnClickListener {
    public final EditText nameInput, durationInput;
    public final Context context;
    public final StreamDataModel model;
    public final Dialog dialog;

    public RecordDialogClickListener(EditText nameInput, EditText durationInput, Context context, StreamDataModel model, Dialog dialog) {
        this.nameInput = nameInput; this.durationInput = durationInput; this.context = context; this.model = model; this.dialog = dialog;
    }

    @Override public void onClick(View view) {
        EditText nameInput = this.nameInput, durationInput = this.durationInput; Context context = this.context; StreamDataModel model = this.model; Dialog dialog = this.dialog;
        String name = nameInput.getText().toString(); String duration = durationInput.getText().toString();
        // The name is checked before the duration; each empty field focuses itself and shows its
        // own error without closing the dialog.
        if (TextUtils.isEmpty(name)) { nameInput.requestFocus(); nameInput.setError(context.getString(R.string.please_enter_file)); return; }
        if (TextUtils.isEmpty(duration)) { durationInput.requestFocus(); durationInput.setError(context.getString(R.string.enter_duration_validation)); return; }
        // Minutes become milliseconds: an entry of 5 gives 5 × 60 × 1000 = 300000.
        long durationMs = AppUtils.parseIntSafe(duration) * 60 * 1000;
        String url = StreamLauncher.getLiveUrl(model.streamId);
        String fileName = name + ".ts";
        // Ref holders let the task and the observer read and replace the same stream, directory
        // and name objects.
        Ref.ObjectRef<FileOutputStream> outputStreamHolder = new Ref.ObjectRef<>(); Ref.ObjectRef directoryHolder = new Ref.ObjectRef<>(); directoryHolder.element = BackupHelper.getRecordingDirectory(); Ref.ObjectRef fileNameHolder = new Ref.ObjectRef<>(); fileNameHolder.element = fileName;
        RecordingTask task = new RecordingTask(url, directoryHolder, fileNameHolder, outputStreamHolder, durationMs);
        io.reactivex.rxjava3.core.Observable.fromCallable(task).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new RecordingObserver(context, durationMs, outputStreamHolder, fileNameHolder, url));
        // The dialog closes right after subscribing, while the recording continues on the io
        // scheduler.
        dialog.dismiss();
    }

}
