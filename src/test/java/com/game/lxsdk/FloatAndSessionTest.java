/*
 * Each test starts a fresh server through Host.start and stops it afterwards. The returned handle
 * is kept for reading what the SDK sent, such as role data and logouts. Assertions read the static
 * state in LXSDKService and FloatWindow directly. item finds float-window views by resource name,
 * so it needs a root view, and the first test shows that appears only after a login.
 */
package com.game.lxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.floatwindow.FloatWindow;

import com.game.lxsdk.domain.LogincallBack;
import com.game.lxsdk.floatwindow.FloatWebActivity;
import com.game.lxsdk.ui.LoginActivity;
import com.zenbelix.wzcq.Host;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.SdkServerStandIn;

/** The SDK demo, float window, logout, role data, recycle, crash notice. */
@RunWith(RobolectricTestRunner.class)
public class FloatAndSessionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SdkServerStandIn server;
    private LXSDKManager manager;

    @Before
    public void setUp() {
        server = Host.start();
        manager = LXSDKManager.getInstance(app);
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private View item(String idName) {
        return FloatWindow.getRootView().findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    @Test
    public void floatMenuOpensTheUserCenterWithTheLoginsToken() {
        manager.showFloatView();
        assertNull(FloatWindow.getRootView()); // not before a login
        LogincallBack login = Host.guestLogin();
        // The float icon must show the banner bitmap, checked by identity below, so the test first
        // waits for the image config to load it.
        Host.waitFor(() -> LXSDKService.imageConfig != null && LXSDKService.imageConfig.bannerBitmap != null);
        manager.showFloatView();
        // A non-null parent means the overlay view is attached to the window.
        assertNotNull(FloatWindow.getRootView().getParent());
        assertSame(LXSDKService.imageConfig.bannerBitmap,
                ((BitmapDrawable) ((ImageView) item("iv_float")).getDrawable()).getBitmap());

        item("iv_float").performClick();
        assertEquals(View.VISIBLE, item("item_lay").getVisibility());
        // The user-centre item hides the whole overlay, then opens the web page. Its post body
        // must carry the app id 10001, the login's username and its token as memkey.
        item("float_item_user_lay").performClick();
        assertEquals(View.GONE, FloatWindow.getRootView().getVisibility());
        Host.settle();
        FloatWebActivity web = Host.find(FloatWebActivity.class);
        assertEquals("http://float.gamesdk.example/Index/index.html", web.getIntent().getStringExtra("url"));
        assertEquals("用户中心", Host.<TextView>view(web, "tv_charge_title").getText().toString());
        assertEquals("appid=10001&username=" + login.username + "&memkey=" + login.token, FloatWebActivity.getPostParams(web));

        // Showing again brings the overlay back, and the close item hides it again without opening
        // a page.
        manager.showFloatView();
        item("iv_float").performClick();
        item("float_item_close_lay").performClick();
        assertEquals(View.GONE, FloatWindow.getRootView().getVisibility());
    }

    @Test
    public void dragMovesTheOverlayAndItFadesAfterThreeSeconds() {
        Host.guestLogin();
        manager.showFloatView();
        View icon = item("iv_float");
        int y = FloatWindow.getLayoutParams().y;
        long now = SystemClock.uptimeMillis();
        // A press at (10,10) then a move to (300,600) must change the overlay's y. On release it
        // is fully opaque, and after Host.advance(3000) its alpha has dropped to 0.4.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, 600, 0));
        assertNotEquals(y, FloatWindow.getLayoutParams().y);
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 600, 0));
        assertEquals(1.0f, FloatWindow.getRootView().getAlpha(), 0);
        Host.advance(3000);
        assertEquals(0.4f, FloatWindow.getRootView().getAlpha(), 0);

        // removeFloatView detaches the view, yet FloatWindow still returns it, so getRootView
        // stays non-null.
        manager.removeFloatView();
        assertNull(FloatWindow.getRootView().getParent());
    }

    @Test
    public void demoLogsInThenTheSwitchItemLogsOutAndShowsTheLoginAgain() {
        // The demo's login button opens the login screen. Quick login then ends with a toast
        // starting with token: and an attached overlay.
        LXSDKActivity demo = Host.launch(LXSDKActivity.class, new Intent());
        Host.click(demo, "btn_login");
        Host.settle();
        Host.click(Host.top(), "tv_quick_login");
        Host.waitFor(() -> LXSDKService.loggedIn && Host.lastToast() != null && Host.lastToast().startsWith("token:"));
        assertNotNull(FloatWindow.getRootView().getParent());

        // The switch item clears the session at once, with loggedIn false and loginRequest null,
        // and it detaches the overlay. The toast and the new login screen follow only after
        // settling.
        item("float_item_switch").performClick();
        assertFalse(LXSDKService.loggedIn);
        assertNull(LXSDKService.loginRequest);
        assertNull(FloatWindow.getRootView().getParent());
        Host.settle();
        assertTrue(Host.toasts().contains("注销账号成功"));
        assertTrue(Host.top() instanceof LoginActivity);
    }

    @Test
    public void logoutWithoutAListenerOnlyToasts() {
        // Only Host.guestLogin runs here, with no logout listener set, so the switch item just
        // shows the quoted toast and the session stays logged in.
        Host.guestLogin();
        manager.showFloatView();
        item("float_item_switch").performClick();
        assertEquals("ERRor listener is nll", Host.lastToast());
        assertTrue(LXSDKService.loggedIn);
    }

    @Test
    public void submitExtendDataReachesTheServer() throws Exception {
        LogincallBack login = Host.guestLogin();
        // Type 1 with a JSON payload. The server records it as a = username, b = app id, c = the
        // type, and d = the payload as a JSON string.
        manager.submitExtendData(1, new JSONObject().put("role", "hero"));
        Host.waitFor(() -> !server.roleData().isEmpty());
        JSONObject record = server.roleData().get(0);
        assertEquals(login.username, record.getString("a"));
        assertEquals("10001", record.getString("b"));
        assertEquals(1, record.getInt("c"));
        assertEquals("hero", new JSONObject(record.getString("d")).getString("role"));
    }

    @Test
    public void recycleLogsOutRemovesTheOverlayAndStopsTheService() {
        LogincallBack login = Host.guestLogin();
        manager.showFloatView();
        // recycle must log the user out on the server, detach the overlay and stop LXSDKService,
        // which shows up as the next stopped service.
        manager.recycle();
        Host.waitFor(() -> server.logouts().contains(login.username));
        assertNull(FloatWindow.getRootView().getParent());
        assertEquals(LXSDKService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void uncaughtExceptionShowsTheCrashNotice() throws Exception {
        // The exception escapes a plain thread, so it reaches the default uncaught handler. join
        // returns once that handler has run on the dying thread, but the toast may still come
        // later, hence waitFor.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        Host.waitFor(() -> Host.toasts().contains("程序异常"));
    }
}
