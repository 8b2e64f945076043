/*
 * Handles the save click of a create-playlist dialog. It trims the entered name and rejects an
 * empty one. It then looks in table_playlist_categories for the same name under the stored user
 * id, and if none is found, inserts a new playlist category. After a successful insert it shows a
 * toast, dismisses this dialog and opens the add-to-playlist dialog for the same stream model and
 * callback. Lookup failures are logged and treated as the name being free.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import com.velbevel.devplayer.activities.AppActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.StreamDataModel;
import com.player.classicoplu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.database.AppPrefs;
import app.database.StreamDbHelper;
import callbacks.DoneCallback;
import helpers.MessageToast;

public final class PlaylistNameClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final Context context;
    public final StreamDataModel model;
    public final EditText playlistNameInput;
    public final DoneCallback callBack;
    public final kotlin.jvm.internal.Ref.ObjectRef streamType;

    public PlaylistNameClickListener(EditText playlistNameInput, Context context, Dialog dialog, StreamDataModel model,
                              kotlin.jvm.internal.Ref.ObjectRef streamType, DoneCallback callBack) {
        this.playlistNameInput = playlistNameInput;
        this.context = context;
        this.dialog = dialog;
        this.model = model;
        this.streamType = streamType;
        this.callBack = callBack;
    }

    @Override
    public final void onClick(View view) {
        // Unlike the other captured values, playlistNameInput is not null-checked before use.
        EditText playlistNameInput = this.playlistNameInput;
        Context context = this.context;
        Dialog dialog = this.dialog;
        StreamDataModel streamDataModel = this.model;
        kotlin.jvm.internal.Ref.ObjectRef streamTypeRef = this.streamType;
        DoneCallback callBack = this.callBack;
        java.util.Objects.requireNonNull(context, "$context");
        java.util.Objects.requireNonNull(dialog, "$dialogCreate");
        java.util.Objects.requireNonNull(streamDataModel, "$model");
        java.util.Objects.requireNonNull(streamTypeRef, "$streamType");

        // Strip characters up to ' ' from both ends of the entered name.
        String input = playlistNameInput.getText().toString();
        // Trims characters with code 32 or below: start moves right to the first non-blank
        // character, then end moves left; for "  Mix " this gives start 2 and end 4, so the name
        // is "Mix".
        int end = input.length() - 1;
        int start = 0;
        boolean startFound = false;
        // All-blank input such as "   " pushes start to 3, past end 2, which gives an empty
        // substring; empty input skips the loop and also gives "".
        while (start <= end) {
            boolean isBlank = kotlin.jvm.internal.Intrinsics.compare(input.charAt(startFound ? end : start), 32) <= 0;
            if (!startFound) {
                if (!isBlank) {
                    startFound = true;
                } else {
                    start++;
                }
            } else {
                if (!isBlank) {
                    break;
                }
                end--;
            }
        }
        String playlistName = input.subSequence(start, end + 1).toString();
        if (playlistName.length() == 0) {
            // An empty name sets an error on the field and focuses it; nothing is read from or
            // written to the database.
            playlistNameInput.setError(context.getString(R.string.please_enter_the_new_playlist_name));
            playlistNameInput.requestFocus();
            playlistNameInput.requestFocusFromTouch();
        } else {
            String categoryType = (String) streamTypeRef.element;

            StreamDbHelper customDB = new StreamDbHelper(context);
            boolean nameExists = false;
            Cursor cursor = null;

            try {
                SharedPreferences preferences = AppPrefs.prefs;
                // Falls back to "-1" when there are no preferences or no stored id.
                String userId = "-1";
                if (preferences != null) {
                    String savedUserId = preferences.getString("userId", "-1");
                    if (savedUserId != null) {
                        userId = savedUserId;
                    }
                }
                // The trimmed name is passed as the bound ? argument, while userId is joined into
                // the query text.
                String queryPlaylist = "SELECT *FROM table_playlist_categories WHERE userid=" + userId + " AND category_name=? LIMIT 1";
                // The helper keeps this readable database, and both the query below and the
                // finally block read it back through getDatabase.
                customDB.setDatabase(customDB.getReadableDatabase());

                SQLiteDatabase readableDatabase = customDB.getDatabase();
                if (readableDatabase != null) {
                    cursor = readableDatabase.rawQuery(queryPlaylist, new String[]{playlistName});
                }
                if (cursor != null) {
                    cursor.moveToFirst();
                }

                int count = 0;
                if (cursor != null) {
                    count = cursor.getCount();
                }

                // Any row means the name is already taken; LIMIT 1 keeps the count at 0 or 1.
                if (count > 0) {
                    nameExists = true;
                }

            } catch (Exception e) {
                // After an exception nameExists stays false, so creation goes ahead as if the name
                // were free.
                e.printStackTrace();

            } finally {

                // The cursor and database are closed on every path, before the insert, which uses
                // a separate StreamDbHelper.
                if (cursor != null) {
                    cursor.close();
                }
                SQLiteDatabase openDatabase = customDB.getDatabase();
                if (openDatabase != null) {
                    openDatabase.close();
                }
            }

            if (nameExists) {
                MessageToast.show(context.getString(R.string.playlist_name_exist_error), 3000, 3);
            } else {

                final CategoryModel categoryModel = new CategoryModel();
                categoryModel.setCategoryName(playlistName);
                categoryModel.setCategoryType(categoryType);
                String currentDate;
                try {
                    // The new category id is the current local time as 14 digits, from year down
                    // to second.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                    currentDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                    java.util.Objects.requireNonNull(currentDate, "currentDate");

                } catch (Exception unused) {
                    // If formatting fails, the category id becomes an empty string.
                    currentDate = "";
                }
                categoryModel.setCategoryId(currentDate);

                ArrayList<CategoryModel> categories = new ArrayList<>();
                categories.add(categoryModel);
                // A return above zero counts as success; otherwise an error toast is shown and
                // this dialog stays open.
                if (new StreamDbHelper(context)
                        .insertCategories(categories, "playlist_category", false) > 0) {

                    String message = context.getString(R.string.playlist_successfully_created);
                    // The success toast uses the app-wide context from AppActivity, not the
                    // context passed in.
                    CustomToast.makeText(AppActivity.getAppContext(), message, 2000, 1).show();
                    dialog.dismiss();
                    // The add-to-playlist dialog opens only after a successful insert and after
                    // this dialog is dismissed.
                    PlaylistDialogs.showAddToPlaylistDialog(context, streamDataModel, callBack);
                } else {
                    MessageToast.show(context.getString(R.string.error_add_playlist_data), 3000, 3);
                }
            }
        }
    }
}
