/*
 * Takes the first path the file picker reports, stores it in the activity's filePath and shows it
 * in the tvPath label. The target is cast to BackUpActivity for every kind, so any other target
 * throws ClassCastException before anything is stored.
 */
package app.callbacks;

import android.widget.TextView;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.player.classicoplu.R;
import com.velbevel.devplayer.activities.BackUpActivity;

/**
 * Receives the file chosen in the restore FilePickerDialog; kind 0 expects a BackUpActivity target.
 */
public final class FileSelectedListener implements DialogSelectionListener {
    public final Object target;
    public final int kind;

    public FileSelectedListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onSelectedFilePaths(String[] paths) {
        BackUpActivity targetActivity = (BackUpActivity) target;
        // With no selection the first path throws ArrayIndexOutOfBoundsException, as the picker
        // only calls back after a file was marked.
        String filePath = paths[0];
        TextView tvPath = (TextView) targetActivity.findCachedView(R.id.tvPath);
        // The path is stored only when the tvPath label is found; without that view the selection
        // is dropped.
        if (tvPath != null) {
            // An empty or null selection leaves the stored filePath untouched and only clears the
            // label, so a previously chosen file stays selected for restore.
            boolean isEmpty = filePath == null || filePath.length() == 0;
            if (!isEmpty) {
                targetActivity.filePath = filePath;
            } else {
                filePath = "";
            }
            tvPath.setText(filePath);
        }
    }
}
