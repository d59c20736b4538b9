package com.game.lxsdk;

import android.content.Intent;

import com.zenbelix.wzcq.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start command of the SDK demo (see README): LXSDKActivity against the server stand-in; prints
 * its screen and the toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkDemoExample {

    @Test
    public void run() {
        Host.start();
        Host.launch(LXSDKActivity.class, new Intent());
        // Prints only after launch has settled, so screens LXSDKActivity opened in the meantime
        // are shown too.
        Host.print();
    }

    @After
    public void stop() {
        Host.stop();
    }
}
