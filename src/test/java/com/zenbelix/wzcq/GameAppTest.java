/*
 * Starts the game app from LauncherActivity as Android would: the launcher brings up GameActivity
 * and the SDK's LoginActivity, and the game WebView is shown only after a successful login has
 * passed the login check. The tests then use the JavaScript bridge (role report, payment,
 * browser), the WebViewClient's URL filter, recreation after static URLs are lost, and logout and
 * relogin through the float window's switch. The server that Host.start returns records role data
 * and orders so the tests can assert what reached it.
 */
package com.zenbelix.wzcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.game.lxsdk.LXSDKManager;
import com.game.lxsdk.LXSDKService;
import com.game.lxsdk.ui.LoginActivity;
import com.zenbelix.wzcq.ui.GameActivity;
import com.zenbelix.wzcq.ui.LauncherActivity;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.util.ReflectionHelpers;

import app.floatwindow.FloatWindow;

import com.android.billingclient.api.BillingClient;
import com.game.lxsdk.domain.LogincallBack;
import com.game.lxsdk.ui.ChargeActivity;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game app as its launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    /**
     * Holds the reported role data and the order records the bridge tests read back.
     */
    private stubs.server.SdkServerStandIn server;

    @Before
    public void setUp() {
        server = Host.start();
    }

    /**
     * launch settles, so the activities the launcher starts are built before GameActivity is
     * looked up.
     */
    private GameActivity start() {
        Host.launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
        return Host.find(GameActivity.class);
    }

    private WebView game(GameActivity activity) {
        return Host.view(activity, "wv_game");
    }

    /**
     * Unlike Host.guestLogin this registers no listener of its own, so the login result goes to
     * the listener the game set up.
     */
    private void guestLogin() {
        Host.click(Host.find(LoginActivity.class), "tv_quick_login");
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
        assertEquals(16, LXSDKService.cipherKey.length); // from lx_game
        assertEquals("10001", LXSDKService.appId);
        // The launcher also started LXSDKService; the first queued service start must be for that
        // class.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LXSDKService.class.getName(), service.getComponent().getClassName());
        LoginActivity login = Host.find(LoginActivity.class);
        // A visible username field and a Google button show that the account login form came up
        // first.
        assertEquals(View.VISIBLE, Host.view(login, "et_username").getVisibility());
        assertNotNull(Host.view(login, "rl_official_google_login"));
    }

    @Test
    public void loginCheckShowsTheGameWithTheLoginsUser() {
        GameActivity activity = start();
        guestLogin();
        // The WebView stays hidden until the login check passes, so the test waits on its
        // visibility rather than on the login.
        Host.waitFor(() -> game(activity).getVisibility() == View.VISIBLE);
        String url = shadowOf(game(activity)).getLastLoadedUrl();
        String name = LXSDKService.loginRequest.username;
        // The game URL carries the logged-in username, a numeric uid and a six-digit random, e.g.
        // "...index.html?username=guest1&uid=100001&random=042917".
        assertTrue(url, url.matches("http://game\\.zenbelix\\.example/index\\.html\\?username=" + name
                + "&uid=\\d+&random=\\d{6}"));
        // A parent on the float window's root view shows it was attached to a window after login.
        assertNotNull(FloatWindow.getRootView().getParent());
    }

    @Test
    public void refusedOrFailedLoginCheckKeepsTheGameHidden() {
        GameActivity activity = start();
        LogincallBack forged = new LogincallBack();
        forged.uid = "100001";
        forged.token = "forged";
        // Calls the static login listener directly with an invented uid and token; the check
        // refuses it, so the game stays hidden and no toast appears.
        LoginActivity.loginlistener.loginSuccess(forged);
        Host.settle();
        assertEquals(View.GONE, game(activity).getVisibility());
        assertNull(Host.lastToast());

        // With the server stopped the check request fails instead of being refused, and this time
        // a toast with the text "error" appears while the game stays hidden.
        Host.stop();
        LoginActivity.loginlistener.loginSuccess(forged);
        Host.waitFor(() -> "error".equals(Host.lastToast()));
        assertEquals(View.GONE, game(activity).getVisibility());
    }

    @Test
    public void jsBridgeReportsTheRoleAndPays() throws Exception {
        GameActivity activity = start();
        guestLogin();
        Host.waitFor(() -> game(activity).getVisibility() == View.VISIBLE);
        // The object registered as "jsbridge" is the GameActivity itself, so the test calls its
        // bridge methods as the page would.
        GameActivity bridge = (GameActivity) shadowOf(game(activity)).getJavascriptInterface("jsbridge");
        bridge.enterGame("{}");
        // The roleInfo fields map to the server's role fields: actorname to role, userLevel to
        // grade, userServer to service, and serverid and actorid to strings, e.g. 3 becomes "3".
        bridge.roleInfo("{\"actorname\":\"hero\",\"userLevel\":12,\"userServer\":\"S1\",\"serverid\":3,\"actorid\":77}");
        Host.waitFor(() -> !server.roleData().isEmpty());
        // Each role report stores the role JSON as a string under "d", so it is parsed a second
        // time.
        JSONObject role = new JSONObject(server.roleData().get(0).getString("d"));
        assertEquals("hero", role.getString("role"));
        assertEquals(12, role.getInt("grade"));
        assertEquals("S1", role.getString("service"));
        assertEquals("3", role.getString("serverid"));
        assertEquals("77", role.getString("roleid"));

        // A payment without amount, subject or productId is refused with a toast.
        bridge.payPurch("{\"userRoleId\":77,\"serverId\":3}");
        assertEquals("支付参数为空", Host.lastToast());
        // Armed before the full request so its purchase is paid; the amount string "30" arrives on
        // the server order as 30.0.
        BillingClient.payNextPurchase();
        bridge.payPurch("{\"userRoleId\":77,\"amount\":\"30\",\"serverId\":3,\"subject\":\"元宝\",\"productId\":\"lx_30\"}");
        Host.settle();
        ChargeActivity charge = Host.find(ChargeActivity.class);
        String orderId = Host.<android.widget.TextView>view(charge, "tv_orderid").getText().toString().replace("订单号：", "");
        assertEquals(30.0, server.order(orderId).getDouble("amount"), 0);
        Host.click(charge, "btn_google_pay");
        Host.waitFor(() -> "paid".equals(server.order(orderId).optString("state")));

        // openBrowser hands the URL to an ACTION_VIEW intent instead of loading it in the game
        // WebView.
        bridge.openBrowser("http://news.zenbelix.example/");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://news.zenbelix.example/", view.getDataString());
    }

    @Test
    public void onlyTheGameSiteLoadsInTheBridgedWebView() {
        GameActivity activity = start();
        guestLogin();
        Host.waitFor(() -> game(activity).getVisibility() == View.VISIBLE);
        WebView web = game(activity);
        // The game WebView never loads plain-http content inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        String gameUrl = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Both URLs are intercepted (true), but an off-site URL goes to an outside ACTION_VIEW
        // intent and leaves the WebView on the game URL, while a game-site URL is loaded in the
        // WebView itself.
        assertTrue(client.shouldOverrideUrlLoading(web, request("http://ads.other.example/pay.html")));
        assertEquals(gameUrl, shadowOf(web).getLastLoadedUrl());
        assertEquals("http://ads.other.example/pay.html", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, request("http://game.zenbelix.example/s2.html")));
        assertEquals("http://game.zenbelix.example/s2.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * A main-frame, user-initiated GET with no headers, just enough to call
     * shouldOverrideUrlLoading directly with a given URL.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void recreatedAfterTheProcessDiedTheGameStillChecksAndLoads() {
        Intent intent = start().getIntent();
        // Clearing both static URLs while keeping the intent recreates what a restart after
        // process death leaves, so the new GameActivity must rebuild them from its intent.
        ReflectionHelpers.setStaticField(GameActivity.class, "mCheckLoginUrl", null);
        ReflectionHelpers.setStaticField(GameActivity.class, "mGameUrl", null);
        GameActivity activity = Host.launch(GameActivity.class, intent);
        guestLogin();
        Host.waitFor(() -> game(activity).getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(game(activity)).getLastLoadedUrl().startsWith("http://game.zenbelix.example/index.html?"));
    }

    @Test
    public void cancelAtTheLoginFinishesTheGameAndOtherErrorsToast() {
        GameActivity activity = start();
        LoginActivity login = Host.find(LoginActivity.class);
        // An unknown user makes the login fail with a toast, and the game stays open; only a back
        // press on the login screen then finishes the game.
        Host.type(login, "et_username", "nosuchuser");
        Host.type(login, "et_pwd", "secret1");
        Host.click(login, "btn_login_in");
        Host.waitFor(() -> Host.toasts().contains("登录失败"));
        assertTrue(!activity.isFinishing());
        login.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterALogoutTheReloginChecksAgainAndItsCancelFinishes() {
        GameActivity activity = start();
        guestLogin();
        Host.waitFor(() -> game(activity).getVisibility() == View.VISIBLE);
        String firstUrl = shadowOf(game(activity)).getLastLoadedUrl();
        // Clicking the float window's switch logs out and shows a toast; the page is blanked so
        // that the wait below can only pass after a fresh load.
        FloatWindow.getSwitchLayout(FloatWindow.instance).performClick();
        Host.settle();
        assertTrue(Host.toasts().contains("注销账号成功"));
        game(activity).loadUrl("about:blank");
        guestLogin();
        // After the relogin passes the check again, the game reloads the same URL it showed the
        // first time.
        Host.waitFor(() -> firstUrl.equals(shadowOf(game(activity)).getLastLoadedUrl()));

        // A second logout followed by a back press on the new login screen finishes the game.
        FloatWindow.getSwitchLayout(FloatWindow.instance).performClick();
        Host.settle();
        Host.find(LoginActivity.class).onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
