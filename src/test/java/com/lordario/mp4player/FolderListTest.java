/*
 * Drives the main folder screen and the per-folder video screen under Robolectric, building a
 * small tree of files under the shared root through the base class helpers, then starting the
 * activities and comparing the rendered rows as text. Rows are compared either with their count
 * text or by name alone, and waitFor polls until background loading has filled an adapter before
 * any assertion reads it. The sort test also reads the saved choice back through PlayerPreference,
 * and the video screen opened afterwards must follow that choice.
 */
package com.lordario.mp4player;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.appcompat.widget.SearchView;

import com.lordario.mp4player.activity.PlayerActivity;
import com.lordario.mp4player.activity.VideoListActivity;
import com.lordario.mp4player.util.PlayerPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The main screen's folder list (PlayerActivity) and the folder it opens (VideoListActivity). */
@RunWith(RobolectricTestRunner.class)
public class FolderListTest extends AppTestBase {

    @Test
    public void listsEachFolderThatHoldsVideosWithItsCount() throws Exception {
        video("Movies/a.mp4");
        video("Movies/b.mkv");
        video("Movies/c.avi");
        video("Camera/c.mp4");
        // A non-video file gets no row, so Documents is absent from the expected list; folders
        // come out in name order, Camera before Movies.
        file("Documents/notes.txt", 4096);

        PlayerActivity activity = startPlayer();

        // Movies holds a.mp4, b.mkv and c.avi, so mkv and avi count as videos alongside mp4,
        // giving 3.
        assertEquals(asList("Camera | 1 Videos", "Movies | 3 Videos"), rows(activity.recycler_view, true));
    }

    @Test
    public void turningTheScreenWhileFoldersLoadClosesTheOldScreensWaitDialog() throws Exception {
        video("Movies/a.mp4");
        // Granted by hand before building, since this test drives the activity controller itself
        // instead of going through startPlayer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class);
        // turnWhileLoading returns the screen that existed before the turn; controller.get() then
        // gives the recreated one.
        PlayerActivity old = turnWhileLoading(controller);
        PlayerActivity turned = controller.get();
        waitFor(() -> turned.folderAdapter != null);
        // The old screen must never receive the folder result; only the recreated screen shows the
        // Movies row.
        assertNull(old.folderAdapter);
        assertEquals(asList("Movies | 1 Videos"), rows(turned.recycler_view, true));
    }

    @Test
    public void searchNarrowsRowsByNameInAnyCaseAndClearingBringsThemBack() throws Exception {
        video("Movies/a.mp4");
        video("Camera/c.mp4");
        // OldMOVIES checks that the match ignores case and is not only at the start of the name.
        video("OldMOVIES/x.mp4");
        PlayerActivity activity = startPlayer();
        SearchView search = (SearchView) activity.toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // false leaves the query unsubmitted, so the rows must narrow on the text change alone.
        search.setQuery("movies", false);
        assertEquals(asList("Movies", "OldMOVIES"), rows(activity.recycler_view, false));

        // An empty query brings back every folder.
        search.setQuery("", false);
        assertEquals(asList("Camera", "Movies", "OldMOVIES"), rows(activity.recycler_view, false));
    }

    @Test
    public void sortReordersRowsSavesTheChoiceAndTheVideoListFollowsIt() throws Exception {
        video("Beta/a.mp4");
        video("Beta/b.mp4");
        video("Alpha/x.mp4");
        video("Gamma/y.mp4");
        // These times make Beta newest, then Alpha, then Gamma oldest; the default order still
        // goes by name.
        new File(root, "Alpha").setLastModified(2_000_000_000_000L);
        new File(root, "Beta").setLastModified(3_000_000_000_000L);
        new File(root, "Gamma").setLastModified(1_000_000_000_000L);
        PlayerActivity activity = startPlayer();
        assertEquals(asList("Alpha", "Beta", "Gamma"), rows(activity.recycler_view, false));

        // Sorting by date puts the newest folder first.
        shadowOf(activity).clickMenuItem(R.id.sort_date);
        assertEquals(asList("Beta", "Alpha", "Gamma"), rows(activity.recycler_view, false));
        assertEquals("date", new PlayerPreference(app).getSorting());

        shadowOf(activity).clickMenuItem(R.id.sort_ascend);
        assertEquals(asList("Alpha", "Beta", "Gamma"), rows(activity.recycler_view, false));

        // Descend is name order reversed, and it replaces date as the saved choice.
        shadowOf(activity).clickMenuItem(R.id.sort_descend);
        assertEquals(asList("Gamma", "Beta", "Alpha"), rows(activity.recycler_view, false));
        assertEquals("descend", new PlayerPreference(app).getSorting());

        // In descending order the second row is Beta, and its videos follow the saved order too,
        // b.mp4 before a.mp4.
        activity.recycler_view.getChildAt(1).performClick();
        VideoListActivity folder = startNext(activity, VideoListActivity.class);
        waitFor(() -> folder.videoAdapter != null);
        assertEquals(asList("b.mp4", "a.mp4"), rows(folder.recycler_view, false));
    }

    @Test
    public void openingAFolderListsItsOwnVideosOrElseThoseOfItsSubfolders() throws Exception {
        video("Movies/a.mp4");
        video("Movies/b.mkv");
        // cover.jpg and the video in the Extras subfolder must not appear in the Movies list: only
        // its own videos show.
        file("Movies/cover.jpg", 4096);
        video("Movies/Extras/e.mp4");
        PlayerActivity activity = startPlayer();

        // Rows are Extras then Movies, since Movies/Extras holds a video of its own and gets its
        // own row, so index 1 opens Movies.
        activity.recycler_view.getChildAt(1).performClick();
        VideoListActivity folder = startNext(activity, VideoListActivity.class);
        waitFor(() -> folder.videoAdapter != null);
        assertEquals("Movies", folder.getSupportActionBar().getTitle());
        assertEquals(asList("a.mp4", "b.mkv"), rows(folder.recycler_view, false));

        // Back from a folder where a video went away: the folder list counts again.
        new File(root, "Movies/b.mkv").delete();
        folder.onBackPressed();
        // Pausing and resuming the main screen is what makes it count again, now with one video
        // left in Movies.
        playerController.pause().resume();
        waitFor(() -> rows(activity.recycler_view, true).equals(asList("Extras | 1 Videos", "Movies | 1 Videos")));

        video("Series/S1/e1.mp4");
        video("Series/S2/e2.mp4");
        // Series has no videos of its own, only in S1 and S2, so the screen falls back to listing
        // its subfolders' videos.
        Intent series = new Intent(app, VideoListActivity.class)
                .putExtra("folderpath", new File(root, "Series").getPath()).putExtra("folderName", "Series");
        VideoListActivity parent = start(VideoListActivity.class, series);
        waitFor(() -> parent.videoAdapter != null);
        assertEquals(asList("e1.mp4", "e2.mp4"), rows(parent.recycler_view, false));
    }
}
