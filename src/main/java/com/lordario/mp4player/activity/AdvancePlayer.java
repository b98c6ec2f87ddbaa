/*
 * Plays one local video file full screen with ExoPlayer. onCreate builds the player, attaches it
 * to the layout's SurfaceView and registers a listener. It then sets the file named by the
 * "filepath" intent extra as the media item and starts playback. A playback error opens Utility's
 * advanced error dialog, and reaching the end closes the screen, so the activity lasts for one
 * playback. onDestroy releases the player.
 */
package com.lordario.mp4player.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.lordario.mp4player.R;
import com.lordario.mp4player.misc.BaseActivity;
import com.lordario.mp4player.util.Utility;

import java.io.File;

/**
 * Second way to play the "filepath" extra, full screen with ExoPlayer, for files the plain
 * player could not play.
 */
public class AdvancePlayer extends BaseActivity {

    public ExoPlayer player;
    public SurfaceView surfaceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.advance_player);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);

        player = new ExoPlayer.Builder(this).build();
        // The surface is attached before prepare and play, so the first decoded frames already
        // have a target.
        player.setVideoSurfaceView(surfaceView);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                new Utility(AdvancePlayer.this).playErrorDialog_advanced();
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_ENDED) {
                    // Ending playback finishes the activity, which leads to onDestroy and the
                    // player's release.
                    finish();
                }
            }
        });
        // The extra is a plain file system path, wrapped as a file Uri; prepare must come before
        // play to load the media.
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(getIntent().getStringExtra("filepath")))));
        player.prepare();
        player.play();
    }

    @Override
    public void onDestroy() {
        // Frees the player built in onCreate; it is not used again after this.
        player.release();
        super.onDestroy();
    }

    @Override
    public State getDisplayState() {
        return null;
    }

    @Override
    public void again() {

    }
}
