/*
 * Wraps M3U parsing in a Callable so it can be submitted to an executor. call passes the stored
 * path and activity to M3uImporter.parseM3u and returns the stream list, or null when parsing
 * throws.
 */
package app.callbacks;

import com.velbevel.devplayer.activities.ImportM3uActivity;
import com.velbevel.devplayer.models.StreamDataModel;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.util.M3uImporter;
import kotlin.jvm.internal.Intrinsics;

public final class M3uParseCallable implements Callable {
    public final String filePath;
    public final ImportM3uActivity activity;

    public M3uParseCallable(String filePath, ImportM3uActivity activity) {
        this.filePath = filePath;
        this.activity = activity;
    }

    @Override
    public Object call() {
        String file = this.filePath;
        ImportM3uActivity importM3uActivity = this.activity;
        int defaultCode = ImportM3uActivity.defaultCode;
        Intrinsics.checkNotNullParameter(file, "$file");
        Intrinsics.checkNotNullParameter(importM3uActivity, "this$0");
        // Any exception is only printed. A null return is the only sign to callers that the import
        // failed.
        ArrayList<StreamDataModel> list = null;
        try {
            list = M3uImporter.INSTANCE.parseM3u(file, importM3uActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
