package com.zenbelix.wzcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.game.lxsdk.LXSDKManager;
import com.game.lxsdk.LXSDKService;
import com.game.lxsdk.ui.LoginActivity;
import com.zenbelix.wzcq.ui.GameActivity;
import com.zenbelix.wzcq.ui.LauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 19 to 22: the game app as its launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    @Before
    public void setUp() {
        Host.start();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void launcherStartsTheSdkAndOpensTheLogin() {
        Host.launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
        assertNotNull(Host.find(GameActivity.class));
        assertNotNull(LXSDKManager.instance);
        assertEquals(16, LXSDKService.hexChars.length); // from lx_game
        assertEquals("10001", LXSDKService.appId);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LXSDKService.class.getName(), service.getComponent().getClassName());
        LoginActivity login = Host.find(LoginActivity.class);
        assertEquals(View.VISIBLE, Host.view(login, "et_username").getVisibility());
        assertNotNull(Host.view(login, "rl_official_google_login"));
    }
}
