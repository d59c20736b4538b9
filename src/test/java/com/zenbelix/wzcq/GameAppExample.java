package com.zenbelix.wzcq;

import android.content.Intent;

import com.zenbelix.wzcq.ui.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start command of the game app (see README): its launcher, as Android starts it, against the
 * server stand-in; prints the screen it comes to and the toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAppExample {

    @Test
    public void run() {
        Host.start();
        // ACTION_MAIN is what Android sends to the launcher. print then shows the newest screen
        // that is not finishing.
        Host.launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.print();
    }

    @After
    public void stop() {
        Host.stop();
    }
}
