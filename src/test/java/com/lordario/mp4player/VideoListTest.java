/*
 * Robolectric tests for the screen that lists the videos of one folder, always the Movies folder
 * under the base class's root. Each test writes its files first, then opens the screen through
 * movies() or openMovies(). Row actions go through openRowMenu, which opens a row's popup menu and
 * returns the dialog the chosen item opened. The tests then check the started intents, the
 * dialogs, the history table, the media store and the files on disk.
 */
package com.lordario.mp4player;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.lordario.mp4player.activity.VideoListActivity;
import com.lordario.mp4player.activity.VideoPlayActivity;
import com.lordario.mp4player.db.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/** A folder's video list (VideoListActivity): play, details, share and delete. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest extends AppTestBase {

    /**
     * Builds the launch intent with the path of root/Movies under "folderpath" and the name under
     * "folderName". The rotation test needs this intent by itself to build its own controller.
     */
    public Intent movies() {
        return new Intent(app, VideoListActivity.class)
                .putExtra("folderpath", new File(root, "Movies").getPath()).putExtra("folderName", "Movies");
    }

    /**
     * Blocks until the activity has set videoAdapter, then calls idle() so that recycler_view has
     * child rows; tests read those rows by index right after this returns.
     */
    public VideoListActivity openMovies() throws Exception {
        VideoListActivity activity = start(VideoListActivity.class, movies());
        waitFor(() -> activity.videoAdapter != null);
        idle();
        return activity;
    }

    /**
     * The row is a child index of recycler_view, not an adapter position. The result is whatever
     * dialog ShadowDialog saw last, so an item that opens no dialog would hand back an older one.
     */
    public Dialog openRowMenu(VideoListActivity activity, int row, int item) {
        activity.recycler_view.getChildAt(row).findViewById(R.id.showmore).performClick();
        clickPopupItem(item);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tappingAVideoSavesItInHistoryAndPlaysItOrRejectsAnEmptyFile() throws Exception {
        File good = video("Movies/a.mp4");
        // b.mp4 is written with file() rather than video(), and the test expects the player to
        // refuse it.
        file("Movies/b.mp4", 1000);
        VideoListActivity activity = openMovies();

        // Row 0 is a.mp4 and row 1 is b.mp4, so the list order matches the file names here.
        activity.recycler_view.getChildAt(0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(good.getPath(), play.getStringExtra("filepath"));

        activity.recycler_view.getChildAt(1).performClick();
        // The rejected file starts no activity and shows the invalid_file message instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(activity.getString(R.string.invalid_file), text(error.getWindow().getDecorView(), R.id.message));

        Cursor history = AppDatabase.getDatabase(app).query("SELECT title, url, timestamp FROM history ORDER BY id", null);
        // Two rows prove that the rejected tap is saved in history too; only the first row is
        // checked field by field.
        assertEquals(2, history.getCount());
        history.moveToFirst();
        assertEquals("a.mp4", history.getString(0));
        assertEquals(good.getPath(), history.getString(1));
        // The stored timestamp is in milliseconds and must lie within one minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - history.getLong(2)) < 60_000);
        history.close();
    }

    @Test
    public void turningTheScreenWhileTheFolderLoadsClosesTheOldScreensWaitDialog() throws Exception {
        video("Movies/a.mp4");
        ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class, movies());
        // The activity returned here is the one from before the turn; controller.get() now gives
        // the recreated one.
        VideoListActivity old = turnWhileLoading(controller);
        VideoListActivity turned = controller.get();
        waitFor(() -> turned.videoAdapter != null);
        // The old activity never gets an adapter, and the list shows up only on the turned screen.
        assertNull(old.videoAdapter);
        assertEquals(asList("a.mp4"), rows(turned.recycler_view, false));
    }

    @Test
    public void detailsShowNamePathSizeAndDateAndOkClosesThem() throws Exception {
        // 5 * 1024 = 5120 bytes must read "5 KB".
        File small = file("Movies/a.mp4", 5 * 1024);
        // 3 * 1024 * 1024 + 10 = 3145738 bytes must read "3 MB", so the extra 10 bytes are not
        // shown.
        file("Movies/b.mp4", 3 * 1024 * 1024 + 10);
        VideoListActivity activity = openMovies();

        Dialog details = openRowMenu(activity, 0, R.id.detail);
        assertEquals("Name :a.mp4", text(details.getWindow().getDecorView(), R.id.id_name));
        assertEquals("Path :" + small.getPath(), text(details.getWindow().getDecorView(), R.id.id_path));
        assertEquals("Size :5 KB", text(details.getWindow().getDecorView(), R.id.id_size));
        // Only the prefix is checked because the date comes from the file's time.
        assertTrue(text(details.getWindow().getDecorView(), R.id.id_create_at).startsWith("Created on :"));
        details.findViewById(R.id.btn_okay).performClick();
        assertFalse(details.isShowing());

        details = openRowMenu(activity, 1, R.id.detail);
        assertEquals("Size :3 MB", text(details.getWindow().getDecorView(), R.id.id_size));
    }

    @Test
    public void shareSendsTheFileThroughTheProviderOrSaysThereIsNoNetwork() throws Exception {
        video("Movies/a.mp4");
        VideoListActivity activity = openMovies();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes share show the no_internet dialog.
        shadowOf(cm).setActiveNetworkInfo(null);

        Dialog noNet = openRowMenu(activity, 0, R.id.share);
        assertEquals(activity.getString(R.string.no_internet), text(noNet.getWindow().getDecorView(), R.id.message));
        noNet.findViewById(R.id.buttonOk).performClick();
        assertFalse(noNet.isShowing());
        // Closing that dialog must not start anything.
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        openRowMenu(activity, 0, R.id.share);
        // The send intent is wrapped in a chooser and reached through EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The same content URI is set both as the stream extra and as the intent data.
        assertEquals(uri, send.getData());
        assertEquals("content", uri.getScheme());
        assertEquals("com.lordario.mp4player.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/a.mp4"));
        // Without the read-grant flag, the app that receives the share could not open the content
        // URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteRemovesFileMediaStoreRowAndListRowAfterOkOnly() throws Exception {
        // The media store names the file itself.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "a.mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/");
        // The row is inserted first, and the path it reports in DATA is then used to create the
        // real file.
        Uri media = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Cursor row = app.getContentResolver().query(media, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        row.moveToFirst();
        // Relativizing against root lets video() create the file exactly where the media store row
        // points, so deleting can remove both.
        File a = video(root.toPath().relativize(new File(row.getString(0)).toPath()).toString());
        row.close();
        video("Movies/b.mp4");
        VideoListActivity activity = openMovies();

        Dialog ask = openRowMenu(activity, 0, R.id.delete);
        assertEquals(activity.getString(R.string.lbl_delete_single_file), text(ask.getWindow().getDecorView(), R.id.id_lbl_delete_files));
        // Cancel must leave the file and both list rows in place.
        ask.findViewById(R.id.btn_cancel).performClick();
        assertTrue(a.exists());
        assertEquals(asList(a.getName(), "b.mp4"), rows(activity.recycler_view, false));

        ask = openRowMenu(activity, 0, R.id.delete);
        // Only OK deletes, and afterwards the file, the media store row and the list row are all
        // gone.
        ask.findViewById(R.id.btn_okay).performClick();
        assertFalse(a.exists());
        row = app.getContentResolver().query(media, null, null, null, null);
        assertEquals(0, row.getCount());
        row.close();
        assertEquals(asList("b.mp4"), rows(activity.recycler_view, false));
    }
}
