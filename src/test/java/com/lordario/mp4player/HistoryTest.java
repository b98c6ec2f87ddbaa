/*
 * Checks the new and old play history screens against rows inserted straight into the app's Room
 * database. played seeds three entries, open starts a screen and waits until it has rows or shows
 * its empty text, touch fakes taps and long presses on the main looper's clock, and background
 * reads a row's card colour to tell selected rows from plain ones. Both screens are expected to
 * order entries newest first, add a fresh entry on replay and remove deleted entries from the
 * table as well as from the list.
 */
package com.lordario.mp4player;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lordario.mp4player.activity.PlayerActivity;
import com.lordario.mp4player.activity.VideoPlayActivity;
import com.lordario.mp4player.apphistory.HistoryActivity;
import com.lordario.mp4player.apphistory.HistoryActivity_New;
import com.lordario.mp4player.db.AppDatabase;
import com.lordario.mp4player.db.entity.VideoDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

/** Both play history screens over the Room history table. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppTestBase {

    /** Three played videos, c the newest. */
    public void played() {
        AppDatabase db = AppDatabase.getDatabase(app);
        // Inserted out of date order, so a list showing c, b, a must sort by date rather than by
        // insertion; durations are milliseconds held as text, and b has none.
        db.videoModel().insertVideoDetail(new VideoDetail("a.mp4", "/v/a.mp4", new Date(1_000_000), "65000"));
        db.videoModel().insertVideoDetail(new VideoDetail("c.mp4", "/v/c.mp4", new Date(3_000_000), "9000"));
        db.videoModel().insertVideoDetail(new VideoDetail("b.mp4", "/v/b.mp4", new Date(2_000_000), null));
    }

    public <T extends android.app.Activity> T open(Class<T> type) throws Exception {
        T activity = start(type, new Intent(app, type));
        RecyclerView list = activity.findViewById(R.id.list);
        // Waiting for either outcome lets the same helper open an empty history as well as a full
        // one.
        waitFor(() -> list.getAdapter().getItemCount() > 0 || activity.findViewById(R.id.emptyTextView).getVisibility() == View.VISIBLE);
        // The list must keep updating after the collector has run.
        System.gc();
        idle();
        return activity;
    }

    public void touch(RecyclerView list, int row, boolean longPress) {
        View child = list.getChildAt(row);
        // The centre of the row's bounds, which are in the list's own coordinates, so the list
        // routes the events to that child.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Advancing the looper past the long-press timeout before lifting lets the long press
            // fire; without it the pair is a plain tap.
            shadowOf(list.getContext().getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        // The up event keeps the down time as its gesture start, so both events form one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // A user's next tap comes after the double-tap timeout.
        shadowOf(list.getContext().getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    public int background(RecyclerView list, int row) {
        // Throws ClassCastException if the card background is not a plain colour drawable.
        return ((ColorDrawable) list.getChildAt(row).findViewById(R.id.card_view).getBackground()).getColor();
    }

    public void assertReplayed(android.app.Activity activity, RecyclerView list) throws Exception {
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // Replay starts the player with the tapped entry's path.
        assertEquals("/v/a.mp4", play.getStringExtra("filepath"));
        // Four rows are expected: replay adds a new a.mp4 entry on top while the earlier one stays
        // at the bottom.
        waitFor(() -> rows(list, false).equals(asList("a.mp4", "c.mp4", "b.mp4", "a.mp4")));
    }

    @Test
    public void newHistoryListsNewestFirstAfterItsProgressDialogOrSaysItIsEmpty() throws Exception {
        PlayerActivity player = startPlayer();
        // Opened from the main screen's menu with nothing played, the wait dialog must close and
        // the empty text show.
        shadowOf(player).clickMenuItem(R.id.history);
        HistoryActivity_New empty = startNext(player, HistoryActivity_New.class);
        waitFor(() -> !empty.progressDialog.isShowing());
        assertEquals(View.VISIBLE, empty.mEmptyTextView.getVisibility());

        played();
        // Built through create alone, so the progress dialog must already be showing before start
        // and resume run.
        ActivityController<HistoryActivity_New> controller = Robolectric.buildActivity(HistoryActivity_New.class).create();
        HistoryActivity_New activity = controller.get();
        assertTrue(activity.progressDialog.isShowing());
        controller.start().resume().visible();
        waitFor(() -> !activity.progressDialog.isShowing());
        // 65000 ms shows as 1:05, 9000 ms as 00:09, and b's missing duration leaves nothing after
        // the separator.
        assertEquals(asList("c.mp4 | 00:09", "b.mp4 | ", "a.mp4 | 1:05"), rows(activity.findViewById(R.id.list), true));
        assertEquals(View.GONE, activity.mEmptyTextView.getVisibility());
    }

    @Test
    public void newHistoryTapReplaysAndMakesTheEntryNewest() throws Exception {
        played();
        HistoryActivity_New activity = open(HistoryActivity_New.class);
        RecyclerView list = activity.findViewById(R.id.list);

        // Row 2 holds a.mp4, the oldest entry; a plain tap replays it.
        touch(list, 2, false);
        assertReplayed(activity, list);
    }

    @Test
    public void newHistorySelectionTogglesRowsAndTheSelectAllBox() throws Exception {
        played();
        HistoryActivity_New activity = open(HistoryActivity_New.class);
        RecyclerView list = activity.findViewById(R.id.list);
        // White marks a selected row and grey5 a plain one.
        int selected = ContextCompat.getColor(app, R.color.colorWhite);
        int plain = ContextCompat.getColor(app, R.color.colorGrey5);

        // A long press starts selection mode with that row chosen, and the mode title shows the
        // number chosen.
        touch(list, 1, true);
        assertEquals("1", activity.mActionMode.getTitle());
        assertEquals(View.VISIBLE, activity.chkbox.getVisibility());
        assertEquals(asList(selected, plain), asList(background(list, 1), background(list, 0)));

        // While selecting, a plain tap adds the row instead of playing it.
        touch(list, 0, false);
        assertEquals("2", activity.mActionMode.getTitle());
        assertEquals(selected, background(list, 0));
        // Tapping both rows again clears the selection, and with nothing chosen the select-all box
        // hides.
        touch(list, 1, false);
        touch(list, 0, false);
        assertEquals(plain, background(list, 0));
        assertEquals(View.GONE, activity.chkbox.getVisibility());

        touch(list, 2, true);
        // The select-all box chooses every row; idle lets the redraw run before the colours are
        // read.
        activity.chkbox.performClick();
        idle();
        assertEquals("3", activity.mActionMode.getTitle());
        assertEquals(asList(selected, selected, selected), asList(background(list, 0), background(list, 1), background(list, 2)));
        activity.chkbox.performClick();
        idle();
        // A second click clears them all, and the mode stays open with the title 0.
        assertEquals("0", activity.mActionMode.getTitle());
        assertEquals(plain, background(list, 2));
    }

    @Test
    public void newHistoryDeletesTheSelectedEntriesAfterConfirmingOrAsksForASelection() throws Exception {
        played();
        HistoryActivity_New activity = open(HistoryActivity_New.class);
        RecyclerView list = activity.findViewById(R.id.list);

        touch(list, 0, true);
        // The second tap unselects the only chosen row, so delete with nothing chosen just shows
        // the clear_history_alert toast.
        touch(list, 0, false);
        activity.mActionModeCallback.onActionItemClicked(activity.mActionMode, activity.context_menu.findItem(R.id.action_delete));
        assertEquals(activity.getString(R.string.clear_history_alert), ShadowToast.getTextOfLatestToast());

        // Chooses c.mp4 and a.mp4, leaving b.mp4.
        touch(list, 0, false);
        touch(list, 2, false);
        activity.mActionModeCallback.onActionItemClicked(activity.mActionMode, activity.context_menu.findItem(R.id.action_delete));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete), ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Confirming removes both rows from the list and from the table, and ends selection mode.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(list, false).equals(asList("b.mp4")));
        assertNull(activity.mActionMode);
        // The raw query counts the entries actually left in the table.
        assertEquals(1, AppDatabase.getDatabase(app).query("SELECT * FROM history", null).getCount());
    }

    @Test
    public void oldHistoryListsNewestFirstOrHidesDeleteAllWhenEmpty() throws Exception {
        // With no history the delete-all icon is hidden along with showing the empty text.
        HistoryActivity empty = open(HistoryActivity.class);
        assertEquals(View.VISIBLE, empty.mEmptyTextView.getVisibility());
        assertEquals(View.GONE, empty.image_delete.getVisibility());

        played();
        HistoryActivity activity = open(HistoryActivity.class);
        assertEquals(asList("c.mp4", "b.mp4", "a.mp4"), rows(activity.findViewById(R.id.list), false));
        assertEquals(View.VISIBLE, activity.image_delete.getVisibility());
    }

    @Test
    public void oldHistoryTapReplaysAndMakesTheEntryNewest() throws Exception {
        played();
        HistoryActivity activity = open(HistoryActivity.class);
        RecyclerView list = activity.findViewById(R.id.list);

        // The old screen replays on an ordinary click, so no gesture timing is needed.
        list.getChildAt(2).performClick();
        assertReplayed(activity, list);
    }

    @Test
    public void oldHistoryRemovesOneEntryOrClearsAllAfterConfirming() throws Exception {
        played();
        HistoryActivity activity = open(HistoryActivity.class);
        RecyclerView list = activity.findViewById(R.id.list);

        // The clear button in row 1 removes b.mp4 alone.
        list.getChildAt(1).findViewById(R.id.clear).performClick();
        waitFor(() -> rows(list, false).equals(asList("c.mp4", "a.mp4")));

        activity.image_delete.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.clear_history), text(ask.getWindow().getDecorView(), R.id.id_lbl_delete_files));
        // Cancelling the confirm dialog leaves both remaining rows.
        ask.findViewById(R.id.btn_cancel).performClick();
        idle();
        assertEquals(asList("c.mp4", "a.mp4"), rows(list, false));

        activity.image_delete.performClick();
        // OK clears every entry, the list then shows its empty text and the table holds no rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_okay).performClick();
        waitFor(() -> activity.mEmptyTextView.getVisibility() == View.VISIBLE);
        assertEquals(0, AppDatabase.getDatabase(app).query("SELECT * FROM history", null).getCount());
    }
}
