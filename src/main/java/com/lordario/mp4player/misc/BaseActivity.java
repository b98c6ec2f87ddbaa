package com.lordario.mp4player.misc;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen: each one reports its display state and can be asked to run again.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public static class State {
    }

    /**
     * AdvancePlayer and PlayerActivity both return null.
     */
    public abstract State getDisplayState();

    /**
     * AdvancePlayer and PlayerActivity both implement this with an empty body.
     */
    public abstract void again();
}
