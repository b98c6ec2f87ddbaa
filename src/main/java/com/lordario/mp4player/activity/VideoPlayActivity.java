/*
 * Plays one video file whose path arrives in the launching intent, in a full-screen window with
 * on-screen controls for volume, screen brightness, orientation and a lock. onCreate reads the
 * path into the static filename and wires every button. It then posts message 1 to handler, which
 * loads and starts the video and installs completion and error listeners. Volume changes go
 * through audioManager from both the buttons and dispatchKeyEvent, while brightness changes write
 * the system setting and this window's override together. The isLocked flag hides most controls
 * and makes onBackPressed refuse to leave until it is cleared.
 */
package com.lordario.mp4player.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lordario.mp4player.R;
import com.lordario.mp4player.misc.BaseActivity;
import com.lordario.mp4player.util.CustomVideoView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class VideoPlayActivity extends BaseActivity {

    /**
     * This player's lock; a new player starts unlocked.
     */
    public boolean isLocked = false;
    /**
     * Static, so the last level read by any instance of this activity is seen by the others; it
     * holds the STREAM_MUSIC level read right after a volume button press.
     */
    public static int currentVolume;
    public CustomVideoView vv;
    public MediaController mediaController;

    public AudioManager audioManager;

    /**
     * Static path of the video being played, set in onCreate from the "filepath" extra and read
     * later by handler and by the error dialog's play button; a second instance replaces it for
     * all.
     */
    public static String filename;
    public TextView volumeTxt;
    public ImageView full_screen, exit_fullscreen, lockScreen;
    public ImageView increaseVolume, decreaseVolume;

    /**
     * Set in onCreate; the brightness listeners write the system setting through this resolver and
     * the per-window override through window.
     */
    public ContentResolver cResolver;
    public Window window;

    /**
     * Used by the volume and brightness listeners only to post the delayed hiding of volumeTxt.
     */
    public Handler handler_volume;
    public ImageView increaseBrightness, decreaseBrightness;
    public TextView brightness_text,volume_text;

    /**
     * Brightness level on the system setting's scale, compared against 0 and 255 by the buttons; a
     * failed settings read leaves the previous value in place, and from Android M on it stays 0
     * until a brightness button first reads the setting.
     */
    public int brightness=0;

    // Fixed '.' separator so the formatted text can be parsed back with Float.valueOf
    public DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Handles message 1, which onCreate sends last; because the message is queued on this thread,
     * loading runs after onCreate returns, once every view and listener is in place. Other message
     * values are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    vv.setVideoPath(filename);

                    vv.setMediaController(new MediaController(VideoPlayActivity.this));
                    vv.requestFocus();
                    vv.start();

                    // Playing to the end closes the player.
                    vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            finish();
                        }
                    });

                    // Returning true from onError marks the error as handled, so MediaPlayer does
                    // not go on to call the completion listener and the activity stays open behind
                    // the dialog.
                    vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {

                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            View dialogLayout = inflater.inflate(R.layout.player_error, null, false);
                            final Button button = (Button) dialogLayout.findViewById(R.id.buttonOk);
                            final Button buttonPlay = (Button) dialogLayout.findViewById(R.id.buttonPlay);
                            final AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
                            builder.setView(dialogLayout);

                            final AlertDialog alertDialog = builder.create();
                            // dimAmount 0 leaves the video area undarkened, and the transparent
                            // background lets the inflated layout supply its own shape.
                            WindowManager.LayoutParams wlp = alertDialog.getWindow().getAttributes();
                            wlp.dimAmount = 0.00f;
                            alertDialog.getWindow().setAttributes(wlp);
                            alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.show();

                            // OK closes both the dialog and the player.
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                    finish();
                                }
                            });

                            // Opens AdvancePlayer with the same path; neither the dialog nor this
                            // activity is closed, so this activity, with the dialog still showing,
                            // remains under AdvancePlayer.
                            buttonPlay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent openIntent = new Intent(VideoPlayActivity.this, AdvancePlayer.class);
                                    openIntent.putExtra("filepath", filename);
                                    startActivity(openIntent);
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                }
                            });

                            return true;
                        }
                    });


                    break;
            }
        }
    };

    /**
     * Empty, so calling it has no effect in this player.
     */
    @Override
    public void again() {

    }

    /**
     * Always returns null for this player.
     */
    @Override
    public State getDisplayState() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView so the layout is inflated into a window that already hides the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.video_screen);

        //Handler declaration for audio control
        handler_volume = new Handler();

        //for brightness control
        cResolver = getContentResolver();
        window = getWindow();

        // Precondition: the launching intent must carry extras with a "filepath" string;
        // getExtras() returns null when no extras were added, which would throw here.
        filename = getIntent().getExtras().getString("filepath");

        // Taken from the application context, so the manager is not tied to this activity
        // instance.
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        vv = (CustomVideoView) findViewById(R.id.videoView);

        full_screen = (ImageView) findViewById(R.id.full_screen);
        exit_fullscreen = (ImageView) findViewById(R.id.exit_full_screen);
        increaseVolume = (ImageView) findViewById(R.id.increase_volume);
        decreaseVolume = (ImageView) findViewById(R.id.decrease_volume);
        increaseBrightness = (ImageView) findViewById(R.id.increase_brightness);
        decreaseBrightness = (ImageView) findViewById(R.id.decrease_brightness);
        lockScreen = (ImageView) findViewById(R.id.lock_screen);
        volumeTxt = (TextView) findViewById(R.id.volume_txt);
        volume_text = (TextView) findViewById(R.id.volume_text);
        brightness_text = (TextView) findViewById(R.id.brightness_text);

        // From Android M, writing system settings needs the user's separate grant, so
        // settingPermission may open the system screen instead and brightness is not read here.
        // Below M the brightness mode is switched to manual, so later writes to the level are
        // applied as given rather than left to automatic brightness, and the current level is
        // read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settingPermission();
        }else {
            try {
                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                brightness = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Matches the icons to the starting orientation: landscape shows exit-fullscreen and the
        // lock, portrait shows only the full-screen button, the same split onConfigurationChanged
        // applies.
        if(isLandScape()){
            full_screen.setVisibility(View.GONE);
            exit_fullscreen.setVisibility(View.VISIBLE);
            lockScreen.setVisibility(View.VISIBLE);
        }else{
            full_screen.setVisibility(View.VISIBLE);
            exit_fullscreen.setVisibility(View.GONE);
            lockScreen.setVisibility(View.GONE);
        }

        // Changes the icons at once instead of waiting for the rotation, then forces landscape;
        // exit_fullscreen does the reverse and forces portrait, which also hides the lock.
        full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                full_screen.setVisibility(View.GONE);
                exit_fullscreen.setVisibility(View.VISIBLE);
                lockScreen.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

        exit_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                full_screen.setVisibility(View.VISIBLE);
                exit_fullscreen.setVisibility(View.GONE);
                lockScreen.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        // adjustVolume changes the stream the system picks for this context, while the number
        // shown is the STREAM_MUSIC level; if that stream is music, a level of 7 shows as 8 after
        // one raise. Each press shows the number and posts a hide 500 ms later.
        increaseVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                volumeTxt.setVisibility(View.VISIBLE);
                audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeTxt.setText(String.valueOf(currentVolume));

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        volumeTxt.setVisibility(View.GONE);
                    }
                };
                handler_volume.postDelayed(runnable, 500);
            }
        });

        // Same as the raise button with ADJUST_LOWER; at the stream's minimum the level stays put,
        // so further presses show the same number again.
        decreaseVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                volumeTxt.setVisibility(View.VISIBLE);
                audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeTxt.setText(String.valueOf(currentVolume));

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        volumeTxt.setVisibility(View.GONE);
                    }
                };
                handler_volume.postDelayed(runnable, 500);
            }
        });

        // Starts from the system level read on each press, so changes made outside the player
        // count; the step is 10 on the 0 to 255 scale, and the read or write may fail without
        // leaving the player.
        increaseBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                volumeTxt.setVisibility(View.VISIBLE);
                try {
                    brightness = Settings.System.getInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS) +10;

                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                // Fraction of full brightness: 245 + 10 = 255 gives 1.0 and is still applied,
                // while 250 + 10 = 260 gives about 1.02 and takes the branch below.
                double persentage= (float)brightness/(float)255;

                // Above the maximum, the unchanged current level is written back and also applied
                // to the window, so the step is dropped instead of being clamped to 255.
                if(persentage>1){
                    try {
                        int currentBrightness = Settings.System.getInt(getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS);
                        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, currentBrightness);
                        WindowManager.LayoutParams layoutpars = window.getAttributes();
                        layoutpars.screenBrightness = currentBrightness / (float) 255;
                        window.setAttributes(layoutpars);
                    } catch (Settings.SettingNotFoundException | SecurityException e) {
                        e.printStackTrace();
                    }
                    // Nothing changed, so no value is shown.
                    volumeTxt.setVisibility(View.GONE);
                }else {

                    // Writes both the system setting and this window's override, so the change is
                    // visible at once and also persists after the player closes. Without the
                    // user's write-settings grant the system write throws and only the window
                    // changes.
                    try {
                        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                    // screenBrightness takes a fraction from 0 to 1, so the level is divided by
                    // 255; for example 153 becomes 0.6.
                    WindowManager.LayoutParams layoutpars = window.getAttributes();
                    layoutpars.screenBrightness = brightness / (float) 255;
                    window.setAttributes(layoutpars);

                    // Shows the fraction rounded to at most two places: 200 / 255 = 0.784… formats
                    // as "0.78", and 255 / 255 formats as "1", which Float.valueOf and
                    // String.valueOf turn into "1.0".
                    volumeTxt.setText(String.valueOf((Float.valueOf(twoDForm.format(persentage)))));

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            volumeTxt.setVisibility(View.GONE);
                        }
                    };
                    handler_volume.postDelayed(runnable, 500);
                }
            }
        });

        // Mirrors the raise button with a step of -10; the lower limit is checked on the level,
        // not the fraction, so 10 - 10 = 0 is still applied and gives a window brightness of 0,
        // while 5 - 10 = -5 is dropped.
        decreaseBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                volumeTxt.setVisibility(View.VISIBLE);
                try {
                    brightness = Settings.System.getInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS) -10;

                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                // Float here where the raise button uses double; in this listener the value is
                // used only for the two-place text below.
                float persentage= (float)brightness/(float)255;
                if(brightness<0){
                    try {
                        int   currentBrightness = Settings.System.getInt(getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS);
                        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, currentBrightness);
                        WindowManager.LayoutParams layoutpars = window.getAttributes();
                        layoutpars.screenBrightness = currentBrightness / (float) 255;
                        window.setAttributes(layoutpars);
                    } catch (Settings.SettingNotFoundException | SecurityException e) {
                        e.printStackTrace();
                    }
                    volumeTxt.setVisibility(View.GONE);
                }else {

                    try {
                        // Same order as the raise button: the system write may fail without the
                        // grant, and the window override below is applied either way.
                        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                    WindowManager.LayoutParams layoutpars = window.getAttributes();
                    layoutpars.screenBrightness = brightness / (float) 255;
                    window.setAttributes(layoutpars);

                    volumeTxt.setText(String.valueOf((Float.valueOf(twoDForm.format(persentage)))));

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            volumeTxt.setVisibility(View.GONE);
                        }
                    };
                    handler_volume.postDelayed(runnable, 500);
                }
            }
        });

        // Toggles isLocked together with the visibility of the volume and brightness buttons,
        // their labels and the exit-fullscreen button; the lock icon itself stays visible so it
        // can be tapped again to unlock. full_screen is left alone because it is already hidden
        // whenever the lock icon is shown.
        lockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isLocked){
                    lockScreen.setImageResource(R.drawable.ic_lock_open_black_24dp);
                    isLocked = false;
                    decreaseVolume.setVisibility(View.VISIBLE);
                    increaseVolume.setVisibility(View.VISIBLE);
                    exit_fullscreen.setVisibility(View.VISIBLE);
                    brightness_text.setVisibility(View.VISIBLE);
                    volume_text.setVisibility(View.VISIBLE);
                    increaseBrightness.setVisibility(View.VISIBLE);
                    decreaseBrightness.setVisibility(View.VISIBLE);
                }else{
                    isLocked = true;
                    lockScreen.setImageResource(R.drawable.ic_lock_black_24dp);
                    decreaseVolume.setVisibility(View.GONE);
                    increaseVolume.setVisibility(View.GONE);
                    exit_fullscreen.setVisibility(View.GONE);
                    brightness_text.setVisibility(View.GONE);
                    volume_text.setVisibility(View.GONE);
                    increaseBrightness.setVisibility(View.GONE);
                    decreaseBrightness.setVisibility(View.GONE);
                }
            }
        });

        mediaController = new MediaController(VideoPlayActivity.this);
        mediaController.setAnchorView(vv);
        vv.setMediaController(new MediaController(VideoPlayActivity.this));
        handler.sendEmptyMessage(1);
    }

    /**
     * While locked, back shows a toast and keeps the player open; otherwise it finishes directly
     * instead of calling super.
     */
    @Override
    public void onBackPressed() {
        if(!isLocked) {
            finish();
        }else{
            Toast.makeText(this, "Unlock Screen to exit", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the icon set in step with rotations delivered to this activity; orientations other
     * than landscape and portrait leave the icons as they were.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            full_screen.setVisibility(View.GONE);
            exit_fullscreen.setVisibility(View.VISIBLE);
            lockScreen.setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            full_screen.setVisibility(View.VISIBLE);
            exit_fullscreen.setVisibility(View.GONE);
            lockScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Volume keys are consumed on both press and release, so the default handling does not also
     * run; only ACTION_DOWN adjusts, and each repeat sent while a key is held adjusts one more
     * step. The lock does not block these keys, and no level is shown for them.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:

                if (action == KeyEvent.ACTION_DOWN) {

                    audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);

                }
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:

                if (action == KeyEvent.ACTION_DOWN) {
                    audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                }
                return true;

            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Landscape is judged by the current configuration, as in onConfigurationChanged, so a device
     * whose natural orientation is landscape counts as landscape at rotation 0.
     */
    public final boolean isLandScape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

    }

    /**
     * Below M it does nothing. From M, if this app may not yet write system settings, it opens the
     * system screen for granting that to this package with request code 200; until the grant is
     * given, the brightness buttons' system writes throw SecurityException and are caught.
     */
    public void settingPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if we have write permission
            boolean settingsCanWrite = Settings.System.canWrite(getApplicationContext());

            if (!settingsCanWrite) {
                // If don't have then open settings menu
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 200);
            }
         }
    }
}
