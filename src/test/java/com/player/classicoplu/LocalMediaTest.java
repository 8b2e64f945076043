/*
 * Runs the local-media flow under Robolectric against a media store that the test fills itself.
 * MediaRows is registered for the media store authority, and media() inserts rows into it before
 * each test. Each row is backed by a real silent WAV file in the app's files directory and is
 * registered with ShadowMediaPlayer. The helpers open the main screen from the welcome screen,
 * wait until a list's rows are bound, click a row, and advance the main looper so playback can
 * progress. The tests cover the permission prompt, folder grouping per tab, resuming from a stored
 * watch time with wrap-around to the folder's next file, and playback when the platform player
 * fails to open a file.
 */
package com.player.classicoplu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import com.velbevel.ndplayer.activities.DetailActivity;
import com.velbevel.ndplayer.activities.MainActivity;
import com.velbevel.ndplayer.player.FilePlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Local media from Welcome's choice: folders, the files of a folder, the file player. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {

    /** The device's media store for the test: rows inserted through the ContentResolver. */
    public static class MediaRows extends ContentProvider {
        /**
         * uris and rows are parallel lists: uris.get(i) is the table URI that rows.get(i) was
         * inserted into. insert appends to both together, and query depends on that pairing.
         */
        final List<Uri> uris = new ArrayList<>();
        final List<ContentValues> rows = new ArrayList<>();

        /**
         * Returning true lets Robolectric finish setting up the provider. The other operations
         * return null or zero because the tests only insert and query.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        /**
         * Keeps the given ContentValues and returns the table URI itself rather than a per-row
         * URI.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            uris.add(uri);
            rows.add(values);
            return uri;
        }

        /**
         * Selection, arguments and sort order are ignored. The result holds every row inserted
         * into exactly this URI, in insertion order. Each column is read by name from the stored
         * values, so a projected column the row lacks comes back as null.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.size(); i++) {
                // Video and audio rows share this provider. Matching the URI is what keeps
                // Song.wav off the video tab and the three video files off the audio tab.
                if (!uris.get(i).equals(uri)) continue;
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) row[c] = rows.get(i).get(projection[c]);
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes filesDir/folder/name, inserts its row through the resolver, and tells
     * ShadowMediaPlayer how long it is. The folder becomes the file's parent directory, and the
     * screens group files by that directory ("Movies", "Clips", "Music").
     */
    private void add(Uri table, String folder, String name, int id) throws Exception {
        File file = new File(new File(app.getFilesDir(), folder), name);
        file.getParentFile().mkdirs();
        // Three seconds of silence (WAV, 8 kHz mono 16 bit): a clip the player can open.
        ByteBuffer wav = ByteBuffer.allocate(44 + 48000).order(ByteOrder.LITTLE_ENDIAN);
        // Header numbers: 8000 Hz × 1 channel × 2 bytes gives a byte rate of 16000 and a block
        // align of 2. The 48000 data bytes / 16000 = 3 s. The RIFF size is 36 + 48000 because it
        // counts everything after the first 8 of the 44 header bytes.
        wav.put("RIFF".getBytes()).putInt(36 + 48000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(48000);
        // Writes the whole backing array. The 48000 bytes after the header were never written, so
        // they stay zero, which is silence.
        Files.write(file.toPath(), wav.array());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.DURATION, "00:10");
        // The id is stored as text. The resume test uses "12", City.wav's id, as the key of its
        // history row.
        values.put(MediaStore.MediaColumns._ID, String.valueOf(id));
        app.getContentResolver().insert(table, values);
        // MediaInfo(10000, 0) gives ShadowMediaPlayer a 10000 ms duration and no preparation delay
        // for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /**
     * Runs before each test. The provider must be registered before add, because add inserts
     * through the content resolver. The setup then adds three videos in two folders and one audio
     * file.
     */
    @Before
    public void media() throws Exception {
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies", "Beach.wav", 11);
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies", "City.wav", 12);
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Clips", "Party.wav", 13);
        add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music", "Song.wav", 21);
    }

    /** Welcome's local-media choice, then the screen it opens. */
    static MainActivity openLocalMedia() throws Exception {
        Activity welcome = ScreenPrinter.launch();
        welcome.findViewById(R.id.tv_local_media).performClick();
        // The click only records the start intent. follow is what creates the next activity.
        Intent started = shadowOf(welcome).getNextStartedActivity();
        return (MainActivity) ScreenPrinter.follow(started);
    }

    /** Waits for the list to hold count rows, laid out; returns the list. */
    static RecyclerView rows(Activity activity, int count) throws Exception {
        // waitFor polls for up to 10000 ms. On failure, the message lists the screen's visible
        // texts. Requiring a bound holder at count - 1, not just the item count, means callers can
        // click any row without getting a null holder.
        assertTrue(ScreenPrinter.visibleTexts(activity).toString(), TestSupport.waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count
                    && list.findViewHolderForAdapterPosition(count - 1) != null;
        }, 10000));
        return activity.findViewById(R.id.recyclerView);
    }

    /** Clicks the row at position (a second after the last click, as the lists ignore faster clicks). */
    static Intent click(Activity activity, RecyclerView list, int position) {
        // Advances the looper clock one second before each click, so back-to-back clicks in a test
        // get past the lists' click throttle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Needs the holder at position to be bound; rows() guarantees this for every position
        // below its count.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_outer).performClick();
        // Returns null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the player run (the clock moves on) until the condition holds; false after 5 s of play. */
    static boolean play(BooleanSupplier condition) throws Exception {
        // At most 500 rounds of 10 ms looper time, which is 5 s of simulated play. The 5 ms real
        // sleep lets work on other threads advance between steps.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        // The condition is checked once more, so success on the final step still counts.
        return condition.getAsBoolean();
    }

    @Test
    public void localMediaAsksForStorageThenListsVideoAndAudioFolders() throws Exception {
        // No permission is granted yet, so the screen asks for one as soon as it is created.
        MainActivity main = openLocalMedia();
        // Asked at once; refused, the screen offers the request again.
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests by itself, so the test delivers the
        // result directly. The request code must be the one the activity checks.
        main.onRequestPermissionsResult(MainActivity.STORAGE_REQUEST_CODE,
                new String[]{Manifest.permission.READ_MEDIA_VIDEO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_permission).getVisibility());
        main.findViewById(R.id.btn_grant_permission).performClick();
        // Both media permissions are asked for, so the audio tab can read its files too.
        String[] media = {Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
        assertArrayEquals(media, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Grants in the shadow before delivering the result, so the screen's own permission checks
        // also pass.
        shadowOf(app).grantPermissions(media);
        main.onRequestPermissionsResult(MainActivity.STORAGE_REQUEST_CODE,
                media, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, main.findViewById(R.id.ll_permission).getVisibility());
        // Two folder rows: Movies (Beach, City) and Clips (Party). Song.wav sits under the audio
        // URI, so it is not in this list.
        rows(main, 2);
        List<String> texts = ScreenPrinter.visibleTexts(main);
        String files = main.getString(R.string.media_file);
        // Each folder's count is shown as the number, a space, and the media_file string.
        assertTrue(texts.toString(), texts.contains("Movies") && texts.contains("2 " + files)
                && texts.contains("Clips") && texts.contains("1 " + files));

        main.findViewById(R.id.tv_local_audio).performClick();
        rows(main, 1);
        assertTrue(ScreenPrinter.visibleTexts(main).contains("Music"));
    }

    @Test
    public void folderShowsItsFilesAndPlayerResumesWhereItWasLeft() throws Exception {
        // The player (ExoPlayer 2.14) asks for READ_EXTERNAL_STORAGE before it opens a file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = openLocalMedia();
        RecyclerView folders = rows(main, 2);
        // Position 0 is the Movies folder, whose files the detail screen must then show.
        Intent opened = click(main, folders, 0);
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        DetailActivity detail = (DetailActivity) ScreenPrinter.follow(opened);
        RecyclerView files = rows(detail, 2);
        List<String> texts = ScreenPrinter.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("Movies") && texts.contains("Beach.wav") && texts.contains("City.wav"));

        // City.wav was left at 1.5 s, as the player stores it.
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("id", "12");
        row.put("watchtime", "1500");
        db.insert("table_audio_video", null, row);

        // Position 1 opens City.wav; the dialog's name check below confirms this.
        Intent play = click(detail, files, 1);
        assertEquals(FilePlayerActivity.class.getName(), play.getComponent().getClassName());
        FilePlayerActivity screen = (FilePlayerActivity) ScreenPrinter.follow(play);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("City.wav", ((TextView) dialog.findViewById(R.id.tv_video_name)).getText().toString());
        // After btn_negative is clicked, the test expects the first seek to land at the stored
        // 1500 ms.
        dialog.findViewById(R.id.btn_negative).performClick();
        PlayerView view = screen.findViewById(R.id.playerView);
        Player player = view.getPlayer();
        List<Long> seeks = new ArrayList<>();
        // Only seek discontinuities are recorded, each with the position the player reached.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPositionDiscontinuity(int reason) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) seeks.add(player.getCurrentPosition());
            }
        });
        assertTrue(play(() -> !seeks.isEmpty()));
        assertEquals(1500L, (long) seeks.get(0));
        // At its end the file leaves the history and the folder's next one (wrapping round) plays.
        assertTrue(play(() -> view.getPlayer() != player && view.getPlayer() != null));
        // hasRecord("12") being false shows that City.wav's history row was removed when the file
        // ended.
        assertFalse(new DatabaseHelper(app).hasRecord("12"));
        // City.wav is the second of Movies' two files, so the next one wraps round to Beach.wav.
        assertTrue(view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString().endsWith("/Movies/Beach.wav"));
    }

    @Test
    public void videoThatThePlatformCannotProbeStillPlays() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        File beach = new File(new File(app.getFilesDir(), "Movies"), "Beach.wav");
        // ShadowMediaPlayer throws this IOException when the platform player is given Beach.wav's
        // path. The test still expects the player view to reach STATE_READY.
        ShadowMediaPlayer.addException(DataSource.toDataSource(beach.getPath()), new java.io.IOException("no video track"));
        MainActivity main = openLocalMedia();
        // Movies folder (row 0), then Beach.wav (row 0).
        DetailActivity detail = (DetailActivity) ScreenPrinter.follow(click(main, rows(main, 2), 0));
        FilePlayerActivity screen = (FilePlayerActivity) ScreenPrinter.follow(click(detail, rows(detail, 2), 0));
        PlayerView view = screen.findViewById(R.id.playerView);
        assertTrue(play(() -> view.getPlayer() != null && view.getPlayer().getPlaybackState() == Player.STATE_READY));
    }
}
