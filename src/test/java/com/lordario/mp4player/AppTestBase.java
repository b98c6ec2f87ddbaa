/*
 * Gives the app's Robolectric tests a common starting point and helpers. resetApp runs before each
 * test: it closes and clears the shared AppDatabase, clears VideoListActivity.isBack and marks
 * external storage mounted, so no state carries over between tests. The helpers write zero-filled
 * files under that storage, advance the main looper, poll a condition while background threads
 * run, follow the intents one activity starts, and read what RecyclerView rows and popup menus
 * show.
 */
package com.lordario.mp4player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordario.mp4player.activity.PlayerActivity;
import com.lordario.mp4player.activity.VideoListActivity;
import com.lordario.mp4player.db.AppDatabase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up: a mounted external storage, fresh app statics, files on it, and waits for the
 * app's background work (AsyncTask, Room's LiveData, ExoPlayer).
 */
public abstract class AppTestBase {

    public Application app;
    public File root;
    public ActivityController<PlayerActivity> playerController;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        // Closing before clearing releases the previous test's database; getDatabase builds a new
        // one on next use.
        if (AppDatabase.INSTANCE != null) {
            AppDatabase.INSTANCE.close();
        }
        AppDatabase.INSTANCE = null;
        // A static flag; left true, it would make PlayerActivity rescan in onResume.
        VideoListActivity.isBack = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
    }

    /**
     * Writes size zero bytes at path under root, creating parent folders; e.g.
     * file("Movies/a.mp4", 10) creates root/Movies/a.mp4 with 10 bytes.
     */
    public File file(String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    public File video(String path) throws IOException {
        return file(path, 4096);
    }

    public void idle() {
        // Runs main-looper tasks due within the next 100 ms of paused time, such as results posted
        // by background work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of idle plus a 30 ms real sleep, so background threads get real time
        // while the looper advances; a condition still false after that fails with "timed out".
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(30);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The folder list as a user sees it after tapping Allow on its storage permission request. */
    public PlayerActivity startPlayer() throws InterruptedException {
        // setup runs create, start and resume; with no permission granted yet, onCreate requests
        // storage access.
        playerController = Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerActivity activity = playerController.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, request.requestedPermissions);
        idle();
        // Nothing is listed before the answer, which shows that listing waits for permission.
        assertNull(activity.folderAdapter);
        shadowOf(app).grantPermissions(storage);
        // The grant just above makes hasStoragePermission true, and the result callback is then
        // invoked directly with both permissions granted.
        activity.onRequestPermissionsResult(request.requestCode, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Listing runs on an AsyncTask, so the test polls until onPostExecute has built the
        // adapter.
        waitFor(() -> activity.folderAdapter != null);
        idle();
        return activity;
    }

    /**
     * Starts the activity with its background loads held, turns the screen, checks that the old
     * screen's wait dialog closed, then lets the loads run. Returns the old screen.
     */
    public <T extends Activity> T turnWhileLoading(ActivityController<T> controller) {
        List<Runnable> loads = new ArrayList<>();
        // Queued loads run only when forEach runs them below, so the wait dialog is still showing
        // when the screen turns.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        T old = controller.setup().get();
        // The wait dialog shown by the listing's onPreExecute.
        Dialog oldWait = ShadowDialog.getLatestDialog();
        controller.recreate();
        // The old screen's onDestroy must have dismissed its dialog.
        assertFalse(oldWait.isShowing());
        // Runs the held background work only now, after the old screen is destroyed.
        loads.forEach(Runnable::run);
        return old;
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one asked for, after checking that it asked for that one. */
    public <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The message shows the intent found, or "null" when no activity was started.
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().equals(type.getName()));
        return start(type, next);
    }

    public String text(View view, int id) {
        // Trimmed so surrounding spaces in row text do not affect comparisons.
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }

    /** Each shown row's title, or title and second line when withDetail. */
    public List<String> rows(RecyclerView list, boolean withDetail) {
        idle();
        List<String> rows = new ArrayList<>();
        // Reads only the child views that are laid out, so rows scrolled off screen are missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // With withDetail a row reads "title | detail", otherwise just the title.
            rows.add(text(row, R.id.txt_chapters) + (withDetail ? " | " + text(row, R.id.txt_duration) : ""));
        }
        return rows;
    }

    /** Taps the item with this id in the popup menu that is showing. */
    public void clickPopupItem(int id) {
        // The popup's ListView sits somewhere inside its content view, so findListView searches
        // for it.
        ListView list = findListView(shadowOf(app).getLatestPopupWindow().getContentView());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item of a popup menu's list adapter is a MenuItem, matched here by id.
            if (((MenuItem) adapter.getItem(i)).getItemId() == id) {
                // Fires the list's item click listener, which runs the matching menu item.
                list.performItemClick(null, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no popup item " + id);
    }

    public ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Searches depth first and returns the first ListView found, or null when there is
                // none.
                ListView found = findListView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
