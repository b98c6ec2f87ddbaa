/*
 * Exercises the built-in video player screen, the ExoPlayer-based fallback and Utility's duration
 * text. play builds the screen with a path extra and keeps its controller in a field so a test can
 * push configuration changes later, while ShadowVideoView hands back the listeners the screen
 * registered so completion and errors can be fired by hand. Volume and brightness are checked
 * against the AudioManager and the system settings, and GrantCheckedSettings makes settings writes
 * fail without the write grant so the declined-permission path can be tested.
 */
package com.lordario.mp4player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.lordario.mp4player.activity.AdvancePlayer;
import com.lordario.mp4player.activity.PlayerActivity;
import com.lordario.mp4player.activity.VideoPlayActivity;
import com.lordario.mp4player.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

/** The player (VideoPlayActivity), its advanced fallback (AdvancePlayer) and the durations shown. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestBase {

    /**
     * Set by each play call and used for configurationChange, so it always refers to the most
     * recent player.
     */
    public ActivityController<VideoPlayActivity> controller;

    public VideoPlayActivity play(String path) {
        // setup runs create, start and resume and makes the window visible in one call.
        controller = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(app, VideoPlayActivity.class).putExtra("filepath", path)).setup();
        idle();
        return controller.get();
    }

    public boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void playsTheGivenFileAndClosesAtItsEnd() throws Exception {
        String path = video("Movies/a.mp4").getPath();
        VideoPlayActivity activity = play(path);

        // START means the screen called start on the video view after giving it the path.
        ShadowVideoView video = shadowOf(activity.vv);
        assertEquals(path, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Calling the completion listener the screen registered ends playback, and the screen must
        // then finish.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullScreenTurnsToLandscapeAndBackWithItsButtons() throws Exception {
        VideoPlayActivity activity = play(video("Movies/a.mp4").getPath());
        assertTrue(shown(activity.full_screen));
        assertFalse(shown(activity.exit_fullscreen) || shown(activity.lockScreen));

        // Full screen requests landscape and swaps its button for the exit and lock buttons.
        activity.full_screen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(shown(activity.exit_fullscreen) && shown(activity.lockScreen));
        assertFalse(shown(activity.full_screen));

        activity.exit_fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(shown(activity.full_screen));
        assertFalse(shown(activity.exit_fullscreen) || shown(activity.lockScreen));

        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotating without touching the buttons must swap them the same way, so the layout follows
        // the configuration and not only the clicks.
        controller.configurationChange(config);
        assertTrue(shown(activity.exit_fullscreen) && shown(activity.lockScreen));
        assertFalse(shown(activity.full_screen));
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        assertTrue(shown(activity.full_screen));
        assertFalse(shown(activity.exit_fullscreen) || shown(activity.lockScreen));
    }

    @Test
    public void lockHidesTheControlsAndKeepsBackFromClosingUntilUnlocked() throws Exception {
        VideoPlayActivity activity = play(video("Movies/a.mp4").getPath());
        activity.full_screen.performClick();
        // Every control that lock must hide, exit_fullscreen included.
        View[] controls = {activity.increaseVolume, activity.decreaseVolume, activity.increaseBrightness,
                activity.decreaseBrightness, activity.volume_text, activity.brightness_text, activity.exit_fullscreen};

        activity.lockScreen.performClick();
        for (View control : controls) {
            assertFalse(shown(control));
        }
        // The icon is checked by the resource it was created from.
        assertEquals(R.drawable.ic_lock_black_24dp, shadowOf(activity.lockScreen.getDrawable()).getCreatedFromResId());
        // While locked, back shows a toast and leaves the screen open.
        activity.onBackPressed();
        assertEquals("Unlock Screen to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.lockScreen.performClick();
        for (View control : controls) {
            assertTrue(shown(control));
        }
        assertEquals(R.drawable.ic_lock_open_black_24dp, shadowOf(activity.lockScreen.getDrawable()).getCreatedFromResId());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeButtonsShowTheMusicLevelBrieflyAndVolumeKeysAreConsumed() throws Exception {
        VideoPlayActivity activity = play(video("Movies/a.mp4").getPath());
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);

        // The music stream was set to 7 just before, and the text shows that level.
        activity.increaseVolume.performClick();
        assertTrue(shown(activity.volumeTxt));
        assertEquals("7", activity.volumeTxt.getText().toString());
        // idle runs only the work already due, so the level stays shown; moving the clock 500 ms
        // on hides it.
        idle();
        assertTrue(shown(activity.volumeTxt));
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(shown(activity.volumeTxt));

        activity.decreaseVolume.performClick();
        // The decrease button shows the level too.
        assertEquals("7", activity.volumeTxt.getText().toString());

        // Both volume keys count as handled, whichever key action arrives.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
    }

    @Test
    public void brightnessStepsByTenWithinItsRange() throws Exception {
        VideoPlayActivity activity = play(video("Movies/a.mp4").getPath());
        // Brightness starts at 100 on a 0 to 255 scale, and each press moves it by 10.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);

        activity.increaseBrightness.performClick();
        assertEquals(110, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        // The window brightness is the setting over 255, 110/255 ≈ 0.431, which the volume text
        // shows rounded to two places as 0.43.
        assertEquals(110 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.0001);
        assertEquals("0.43", activity.volumeTxt.getText().toString());

        activity.decreaseBrightness.performClick();
        activity.decreaseBrightness.performClick();
        // Two steps down from 110 give 90.
        assertEquals(90, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(90 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.0001);

        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 250);
        // 250 + 10 = 260 would pass 255, so the setting stays at 250.
        activity.increaseBrightness.performClick();
        assertEquals(250, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 5);
        // 5 - 10 = -5 would fall below 0, so the setting stays at 5.
        activity.decreaseBrightness.performClick();
        assertEquals(5, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    /** System settings as a device keeps them: a write without the user's grant is refused. */
    @Implements(Settings.System.class)
    public static class GrantCheckedSettings extends ShadowSettings.ShadowSystem {
        /**
         * putInt and the other Settings.System setters reach putStringForUser, so checking here
         * covers every write; with the grant present it defers to Robolectric's stored settings.
         */
        @Implementation
        protected static boolean putStringForUser(ContentResolver resolver, String name, String value, int userHandle) {
            // canWrite reads the WRITE_SETTINGS app op the test sets.
            if (!Settings.System.canWrite(RuntimeEnvironment.getApplication())) {
                throw new SecurityException("was not granted WRITE_SETTINGS");
            }
            return ShadowSettings.ShadowSystem.putStringForUser(resolver, name, value, userHandle);
        }
    }

    @Test
    @Config(shadows = GrantCheckedSettings.class)
    public void declinedWriteSettingsAskedForThenBrightnessChangesOnlyThePlayerWindow() throws Exception {
        // Written before the app op is refused, so this write passes the check.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        // MODE_ERRORED for OP_WRITE_SETTINGS makes Settings.System.canWrite return false.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        VideoPlayActivity activity = play(video("Movies/a.mp4").getPath());
        // Starting without the grant sends the user to the write-settings screen.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        activity.increaseBrightness.performClick();
        // The press still brightens the window to 110/255 while the stored setting stays at 100.
        assertEquals(110 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.0001);
        assertEquals(100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void playerErrorOffersToCloseOrToPlayWithTheAdvancedPlayer() throws Exception {
        String path = video("Movies/a.mp4").getPath();
        VideoPlayActivity activity = play(path);

        // Fires the registered error listener with what 1 and extra 0.
        shadowOf(activity.vv).getOnErrorListener().onError(null, 1, 0);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.player_error), text(error.getWindow().getDecorView(), R.id.message));
        // Play with the advanced player hands over the same path.
        error.findViewById(R.id.buttonPlay).performClick();
        assertEquals(path, startNext(activity, AdvancePlayer.class).getIntent().getStringExtra("filepath"));

        // OK closes the dialog and finishes the screen.
        error.findViewById(R.id.buttonOk).performClick();
        assertFalse(error.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void advancePlayerPlaysWithExoPlayerAndOnErrorGoesBackToTheFolders() throws Exception {
        // A path to a file that was never created, so loading it fails.
        String missing = new File(root, "Movies/missing.mp4").getPath();
        AdvancePlayer activity = start(AdvancePlayer.class, new Intent(app, AdvancePlayer.class).putExtra("filepath", missing));
        // The media item carries the given path as its uri.
        assertEquals(missing, activity.player.getCurrentMediaItem().localConfiguration.uri.getPath());
        assertTrue(activity.player.getPlayWhenReady());

        // waitFor polls until the error dialog from the failed load is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.advanced_error), text(error.getWindow().getDecorView(), R.id.message));
        // OK returns to the folder screen and finishes the player.
        error.findViewById(R.id.buttonOk).performClick();
        startNext(activity, PlayerActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void durationsShowWholeSecondsWithTwoDigits() {
        Utility utility = new Utility(app);
        // 65 s shows as 1:05.
        assertEquals("1:05", utility.convertDuration(65_000));
        // 60.999 s drops the fraction and shows 1:00.
        assertEquals("1:00", utility.convertDuration(60_999));
        // Under a minute the minutes show as 00.
        assertEquals("00:09", utility.convertDuration(9_000));
        // 3725 s is 1 h 2 min 5 s; only the seconds get two digits.
        assertEquals("1:2:05", utility.convertDuration(3_725_000));
    }
}
