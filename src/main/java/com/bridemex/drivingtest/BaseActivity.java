package com.bridemex.drivingtest;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen. Tracks the activity in front and keeps the state it was recreated from.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate and onResume and never cleared in this class.
     */
    private static BaseActivity instance;

    private boolean active;
    private Bundle savedState;

    public static Context getAppContext() {
        return DrivingApp.getInstance();
    }

    /**
     * The activity in front: the one created or resumed last.
     */
    public static BaseActivity getInstance() {
        return instance;
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * The saved state after a recreation, otherwise the extras of the starting intent.
     */
    public Bundle getExtrasBundle() {
        if (savedState != null) {
            return savedState;
        }
        return getIntent().getExtras();
    }

    /**
     * Called by AppConfig.openFullVersion after a successful purchase; does nothing unless a
     * screen overrides it.
     */
    void onFullVersionStateChanged(boolean isFull) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Null on a first start, so getExtrasBundle then falls back to the intent.
        savedState = savedInstanceState;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume, so returning to an older screen makes it the front one again.
        instance = this;
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }
}
