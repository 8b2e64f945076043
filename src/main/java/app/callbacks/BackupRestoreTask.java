/*
 * Runs one backup or one restore for the backup screen and returns a Boolean for success, taking
 * the direction from the activity's isBackup flag. A backup builds JSON with
 * BackupHelper.createBackupJson and writes it either to the content URI the user picked or, when
 * the URI is null, to a file under the backup directory. A restore reads text from the URI or,
 * when it is null, from the activity's filePath, parses it as JSON and passes each section to a
 * BackupHelper restore method. Six flags read from the activity decide which sections are
 * restored. Messages are posted through runOnUiThread, so they reach the UI thread whichever
 * thread runs call().
 */
package app.callbacks;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.velbevel.devplayer.activities.BackUpActivity;
import com.player.classicoplu.R;

import app.util.AppUtilsKt;
import app.util.BackupHelper;
import app.util.DateUtilsKt;
import app.util.ToastRunnable;
import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import kotlin.text.Charsets;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/** Writes a backup to, or restores one from, the chosen location and returns whether it worked. */
public final class BackupRestoreTask implements Callable<Object> {
    /**
     * Supplies the mode flag, the six section flags, filePath, the content resolver and the UI
     * thread used for messages.
     */
    public final BackUpActivity activity;
    /**
     * Location picked by the user. Null makes a backup fall back to the backup directory and a
     * restore fall back to the activity's filePath.
     */
    public final Uri uri;

    public BackupRestoreTask(BackUpActivity backUpActivity, Uri uri) {
        this.activity = backUpActivity;
        this.uri = uri;
    }

    /**
     * Returns Boolean.TRUE when the data was written or the restore got past its checks, and FALSE
     * for a missing target or unusable input. I/O and parsing errors are caught, printed and
     * turned into FALSE rather than thrown.
     */
    @Override
    public final Object call() {
        BackUpActivity backUpActivity = this.activity;
        Uri uri = this.uri;
        int requestCode = BackUpActivity.DEFAULT_REQUEST_CODE;
        Intrinsics.checkNotNullParameter(backUpActivity, "this$0");
        boolean result;
        // The restore branch is the else further down.
        if (backUpActivity.isBackup) {
            Boolean uriResult;
            // A null URI yields a null result, not false, and only null sends control to the
            // directory fallback below. A URI write that fails yields false and does not fall
            // back.
            if (uri == null) {
                uriResult = null;
            } else {
                // The six flags are read from the activity once and passed unchanged to the JSON
                // builder.
                boolean backupEnabled = backUpActivity.backupEnabled;
                boolean restoreEnabled = backUpActivity.restoreEnabled;
                boolean permissionGranted = backUpActivity.permissionGranted;
                boolean storageReady = backUpActivity.storageReady;
                boolean promptShown = backUpActivity.promptShown;
                boolean resultDelivered = backUpActivity.resultDelivered;
                boolean written;
                try {
                    String backupJson = BackupHelper.createBackupJson(backUpActivity, backupEnabled, restoreEnabled,
                            permissionGranted, storageReady, promptShown, resultDelivered);
                    // Opened in "w" mode. If the resolver returns null, bool stays null and the
                    // result is false with no message shown.
                    ParcelFileDescriptor openFileDescriptor = backUpActivity.getContentResolver().openFileDescriptor(uri, "w");
                    Boolean bool = null;
                    if (openFileDescriptor != null) {
                        FileOutputStream fileOutputStream = new FileOutputStream(openFileDescriptor.getFileDescriptor());
                        // The JSON goes out as plain UTF-8 bytes with nothing added before or
                        // after it.
                        byte[] bytes = backupJson.getBytes(Charsets.UTF_8);
                        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                        fileOutputStream.write(bytes);
                        // The stream and the descriptor are closed before the message is built, so
                        // the message appears only after the whole write has finished without an
                        // exception.
                        fileOutputStream.close();
                        openFileDescriptor.close();
                        // The message is the backup_completed string followed directly by the URI
                        // path.
                        String message = Intrinsics.stringPlus(backUpActivity.getResources().getString(R.string.backup_completed), uri.getPath());
                        Intrinsics.checkNotNullParameter(message, "message");
                        backUpActivity.runOnUiThread(new ToastRunnable(backUpActivity, message, 3000));
                        bool = Boolean.TRUE;
                    }
                    if (bool == null) {
                        written = false;
                    } else {
                        written = bool.booleanValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    written = false;
                }
                uriResult = Boolean.valueOf(written);
            }
            // Non-null means the URI path ran, whether or not it succeeded.
            if (uriResult != null) {
                result = uriResult;
            } else {
                // No location was chosen: write the backup file into the backup directory instead.
                boolean backupEnabled = backUpActivity.backupEnabled;
                boolean restoreEnabled = backUpActivity.restoreEnabled;
                boolean permissionGranted = backUpActivity.permissionGranted;
                boolean storageReady = backUpActivity.storageReady;
                boolean promptShown = backUpActivity.promptShown;
                boolean resultDelivered = backUpActivity.resultDelivered;
                try {
                    // The directory is not created here, so a missing backup directory gives false
                    // without a message.
                    String backupDirectory = BackupHelper.getBackUpDirectory();
                    if (!new File(backupDirectory).exists()) {
                        result = false;
                    } else {
                        String backupFilePath;
                        // When isAndroid11OrNewer() is true, each backup gets a new name made of
                        // "backup", a compact timestamp and ".dev". Otherwise BackupHelper's
                        // default path is used and the file is created there first.
                        if (AppUtilsKt.isAndroid11OrNewer()) {
                            backupFilePath = BackupHelper.getBackupFilePath("backup" + DateUtilsKt.getCurrentCompactTimestamp() + ".dev");
                        } else {
                            backupFilePath = BackupHelper.getBackupFilePath(null);
                            File file = new File(backupFilePath);
                            file.deleteOnExit();
                            file.createNewFile();
                        }
                        String backupJson = BackupHelper.createBackupJson(backUpActivity, backupEnabled, restoreEnabled,
                                permissionGranted, storageReady, promptShown, resultDelivered);
                        FileOutputStream fileOutputStream = new FileOutputStream(backupFilePath);
                        // Unlike the URI path, this one writes the string through
                        // ObjectOutputStream, so the file starts with stream header bytes ahead of
                        // the JSON. The restore readers below drop everything before the first
                        // '{', which removes such leading bytes.
                        ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                        objectOutputStream.writeObject(backupJson);
                        objectOutputStream.close();
                        String message = Intrinsics.stringPlus(backUpActivity.getResources().getString(R.string.backup_completed), backupFilePath);
                        Intrinsics.checkNotNullParameter(message, "message");
                        // Here the appended text is the full local file path, and the duration
                        // passed is 4000 instead of 3000.
                        backUpActivity.runOnUiThread(new ToastRunnable(backUpActivity, message, 4000));
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        } else {
            // filePath is the source only when no URI is given, yet the null check two lines down
            // throws for a null path even when a URI is present.
            String filePath = backUpActivity.filePath;
            boolean backupEnabled = backUpActivity.backupEnabled;
            boolean restoreEnabled = backUpActivity.restoreEnabled;
            boolean permissionGranted = backUpActivity.permissionGranted;
            boolean storageReady = backUpActivity.storageReady;
            boolean promptShown = backUpActivity.promptShown;
            boolean resultDelivered = backUpActivity.resultDelivered;
            Intrinsics.checkNotNullParameter(filePath, "path");
            // Starts empty, so a failed fallback read leaves content as "", which the length check
            // below treats as failure.
            String fileContent = "";
            String content;
            // Same null convention as the backup. Null content means there was no URI and selects
            // the file-path read. A failed URI read sets content to "", so the fallback is
            // skipped.
            if (uri == null) {
                content = null;
            } else {
                try {
                    InputStream openInputStream = backUpActivity.getContentResolver().openInputStream(uri);
                    // Lines are read as UTF-8 and appended without their line breaks.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openInputStream, "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        sb.append(readLine);
                    }
                    // Drops everything before the first '{'. For example, "ab{"x":1}" becomes
                    // "{"x":1}". With no '{' at all, indexOf gives -1, substring throws, and the
                    // catch treats the read as failed.
                    content = sb.substring(sb.indexOf("{"));
                } catch (Exception e) {
                    e.printStackTrace();
                    String string = backUpActivity.getString(R.string.unable_to_restore);
                    Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.unable_to_restore)");
                    // The failure message goes to the UI thread, and content becomes "" instead of
                    // null so that the file-path read is not tried.
                    backUpActivity.runOnUiThread(new MultiTaskRunnable(backUpActivity, string, 2));
                    content = "";
                }
            }
            if (content == null) {
                // No location was chosen: read the backup from the stored file path.
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        sb.append(readLine);
                    }
                    // Trimmed the same way as the URI read.
                    fileContent = sb.substring(sb.indexOf("{"));
                } catch (Exception e) {
                    e.printStackTrace();
                    String string = backUpActivity.getString(R.string.unable_to_restore);
                    Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.unable_to_restore)");
                    backUpActivity.runOnUiThread(new MultiTaskRunnable(backUpActivity, string, 2));
                }
                // Still "" if the read above threw.
                content = fileContent;
            }
            // An empty read ends the restore with false and no further message.
            if (content == null || content.length() == 0) {
                result = false;
            } else {
                try {
                    JSONObject jSONObject = new JSONObject(content);
                    // multi_users is the one required section. Without it nothing is cleared or
                    // restored.
                    if (!jSONObject.has("multi_users")) {
                        result = false;
                    } else {
                        // Runs only after the JSON has parsed and held multi_users, and before any
                        // section is restored.
                        if (backUpActivity.clearBeforeRestore != null) {
                            backUpActivity.clearBeforeRestore.run();
                        }
                        // All other sections depend on restoreMultiUsers returning true. When it
                        // returns false, nothing else is restored, yet the method still returns
                        // true.
                        if (BackupHelper.restoreMultiUsers(backUpActivity, jSONObject.getJSONArray("multi_users"))) {
                            // Each optional section needs both its flag and its key, and a missing
                            // key is skipped silently. Favourites have no inner try, so an error
                            // there reaches the outer catch and returns false. The later sections
                            // catch their own errors and let the rest continue.
                            if (backupEnabled && jSONObject.has("table_favorite")) {
                                BackupHelper.restoreStreams(backUpActivity, jSONObject.getJSONArray("table_favorite"), "favourite");
                            }
                            if (restoreEnabled) {
                                // Playlist streams and categories share one try, so an error in
                                // the streams skips the categories but not the sections after
                                // them.
                                try {
                                    if (jSONObject.has("table_playlist_stream")) {
                                        BackupHelper.restoreStreams(backUpActivity, jSONObject.getJSONArray("table_playlist_stream"), "playlist");
                                    }
                                    if (jSONObject.has("table_playlist_categories")) {
                                        BackupHelper.restorePlaylistCategories(backUpActivity,
                                                jSONObject.getJSONArray("table_playlist_categories"), "table_playlist_categories");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Recent movie watches and recent series watches likewise share one
                            // try.
                            if (permissionGranted) {
                                try {
                                    if (jSONObject.has("table_recent_watches")) {
                                        BackupHelper.restoreStreams(backUpActivity, jSONObject.getJSONArray("table_recent_watches"), "recent_watch_movie");
                                    }
                                    if (jSONObject.has("table_series_recent_watch")) {
                                        BackupHelper.restoreRecentSeriesWatch(backUpActivity, jSONObject.getJSONArray("table_series_recent_watch"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                if (promptShown && jSONObject.has("table_external_player")) {
                                    BackupHelper.restoreExternalPlayers(backUpActivity, jSONObject.getJSONArray("table_external_player"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Parental control data goes through the same category restore as
                                // playlists, told apart only by the table name passed as the third
                                // argument.
                                if (storageReady && jSONObject.has("table_parental_control")) {
                                    BackupHelper.restorePlaylistCategories(backUpActivity,
                                            jSONObject.getJSONArray("table_parental_control"), "table_parental_control");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (resultDelivered && jSONObject.has("settings")) {
                                    BackupHelper.restoreSettings(jSONObject.getJSONObject("settings"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // True here only means the JSON parsed and contained multi_users, not that
                        // every section was restored.
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }
        return result;
    }
}
