/*
 * Drives LoginActivity through its views by resource name with Host.type and Host.click. Each
 * outcome is checked three ways: the Recorder passed to showLogin, the static state in
 * LXSDKService, and the last toast. Accounts a test needs are made beforehand through register,
 * which calls the server directly. Saved users are planted in UserLoginStore with a scrambled
 * password, and each test starts its own server and stops it afterwards.
 */
package com.game.lxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.net.util.NetworkClient;
import app.sdk.ConfigLoadTask;
import app.sdk.model.ApiResponse;
import app.net.util.StringCodec;
import app.sdk.db.user.UserLoginStore;
import app.sdk.model.LoginRequest;

import com.game.lxsdk.domain.LoginErrorMsg;
import com.game.lxsdk.domain.LogincallBack;
import com.game.lxsdk.domain.OnLoginListener;
import com.game.lxsdk.floatwindow.FloatWebActivity;
import com.game.lxsdk.ui.LoginActivity;
import com.zenbelix.wzcq.Host;


import lib.codec.binary.text.core.ByteCodec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.SdkServerStandIn;

/** SDK start-up and the account login screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SdkServerStandIn server;
    private LXSDKManager manager;
    private final Recorder listener = new Recorder();

    /**
     * Keeps only the last success or error. Both stay null until a callback arrives, which is what
     * the waitFor conditions poll for.
     */
    static class Recorder implements OnLoginListener {
        LogincallBack success;
        LoginErrorMsg error;

        @Override
        public void loginError(LoginErrorMsg error) {
            this.error = error;
        }

        @Override
        public void loginSuccess(LogincallBack logincallback) {
            success = logincallback;
        }
    }

    @Before
    public void setUp() {
        server = Host.start();
        manager = LXSDKManager.getInstance(app);
        // Lets pending work run before any test touches the SDK.
        Host.settle();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * Passes the application context, not an activity, and returns the LoginActivity started in
     * response.
     */
    private LoginActivity openLogin(boolean showQuick) {
        manager.showLogin(app, showQuick, listener);
        Host.settle();
        return Host.find(LoginActivity.class);
    }

    /**
     * Registers through NetworkClient without any screen, and fails the test unless the server
     * answers code 1.
     */
    private void register(String name, String password) throws Exception {
        LoginRequest request = new LoginRequest();
        request.username = name;
        request.password = password;
        request.deviceId = "device";
        assertEquals(1, NetworkClient.getInstance(app).registerNew(request.toJson().toString()).code);
    }

    /**
     * Fills the account form and presses its login button; the result arrives later on the
     * listener.
     */
    private void login(LoginActivity activity, String name, String password) {
        Host.type(activity, "et_username", name);
        Host.type(activity, "et_pwd", password);
        Host.click(activity, "btn_login_in");
    }

    @Test
    public void startUpReadsTheAppIdAndLoadsBothImages() {
        // The app id and device id are ready straight after getInstance, but both images arrive
        // later, hence waitFor. A started LXSDKService must post a foreground notification.
        assertEquals("10001", LXSDKService.appId);
        assertNotNull(LXSDKService.deviceInfo.deviceId);
        Host.waitFor(() -> LXSDKService.imageConfig != null && LXSDKService.imageConfig.iconBitmap != null
                && LXSDKService.imageConfig.bannerBitmap != null);
        assertEquals("http://sdk.gameservice.example/img/icon.png", LXSDKService.imageConfig.iconUrl);
        LXSDKService service = Robolectric.buildService(LXSDKService.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void startUpOfflineToastsAndSkipsTheConfig() {
        // Clearing the singleton and the image config makes getInstance run its start-up again,
        // now with no active network. It therefore toasts and leaves imageConfig null.
        LXSDKManager.instance = null;
        LXSDKService.imageConfig = null;
        shadowOf((ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LXSDKManager.getInstance(app);
        Host.settle();
        assertEquals("网络连接错误，请检查网络", Host.lastToast());
        assertNull(LXSDKService.imageConfig);
    }

    @Test
    public void configWithoutImagesSkipsThemAndAnUnreadableOneToasts() {
        LXSDKService.imageConfig = null;
        ApiResponse noImages = new ApiResponse();
        noImages.code = 1;
        // onPostExecute is called directly, without running the task. A code-1 response that names
        // no images sets no config, and a null response toasts instead.
        new ConfigLoadTask(manager).onPostExecute(noImages);
        assertNull(LXSDKService.imageConfig);
        new ConfigLoadTask(manager).onPostExecute(null);
        assertEquals("连接服务异常", Host.lastToast());
    }

    @Test
    public void accountLoginReportsSuccessAndSavesTheUserScrambled() throws Exception {
        register("player01", "secret1");
        LoginActivity activity = openLogin(true);
        login(activity, "player01", "secret1");
        // Success fills every LogincallBack field, marks the session logged in with the same
        // token, and closes the login screen.
        Host.waitFor(() -> listener.success != null);
        assertEquals("player01", listener.success.username);
        assertFalse(listener.success.uid.isEmpty());
        assertFalse(listener.success.token.isEmpty());
        assertTrue(listener.success.logintime > 0);
        assertTrue(LXSDKService.loggedIn);
        assertEquals(listener.success.token, LXSDKService.loginRequest.token);
        assertTrue(activity.isFinishing());
        // saved in SQLite with the password as the server scrambled it, read back in plain
        assertEquals("secret1", UserLoginStore.getInstance(app).loadLastUser().password);
    }

    @Test
    public void nameAndPasswordRulesToastAndSendNothing() {
        LoginActivity activity = openLogin(false);
        // Each row is name, password and expected toast. abcd has 4 characters, one short of 5,
        // and 12345 has 5, one short of 6. Chinese characters fail both rules whatever the length.
        String[][] cases = {
                {"", "secret1", "账号不能为空"},
                {"player01", "", "密码不能为空"},
                {"abcd", "secret1", "账号须为5-36位，且不能包含中文"},
                {"玩家player", "secret1", "账号须为5-36位，且不能包含中文"},
                {"player01", "12345", "密码须为6-16位，且不能包含中文"},
                {"player01", "密码secret", "密码须为6-16位，且不能包含中文"},
        };
        for (String[] c : cases) {
            login(activity, c[0], c[1]);
            Host.settle();
            // The assertion message names the failing row as name/password.
            assertEquals(c[0] + "/" + c[1], c[2], Host.lastToast());
        }
        // Failures of the local rules never reach the listener.
        assertNull(listener.success);
        assertNull(listener.error);
    }

    @Test
    public void wrongPasswordReachesLoginErrorWithTheServersMessage() throws Exception {
        register("player02", "secret2");
        LoginActivity activity = openLogin(false);
        login(activity, "player02", "wrong99");
        Host.waitFor(() -> listener.error != null);
        // A server rejection arrives as loginError code 0 carrying the server's text, which is
        // also shown as the toast. The screen stays open for another try.
        assertEquals(0, listener.error.code);
        assertEquals("用户名或密码错误", listener.error.msg);
        assertEquals("用户名或密码错误", Host.lastToast());
        assertFalse(LXSDKService.loggedIn);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void guestLoginCreatesAndSavesANewAccount() {
        LoginActivity activity = openLogin(false);
        Host.click(activity, "tv_quick_login");
        Host.waitFor(() -> listener.success != null);
        // The new account's name starts with guest, and it becomes the store's last user.
        assertTrue(listener.success.username.startsWith("guest"));
        assertTrue(LXSDKService.loggedIn);
        assertEquals(listener.success.username, UserLoginStore.getInstance(app).loadLastUser().username);
    }

    @Test
    public void failedGuestLoginReachesLoginErrorAndToasts() {
        LoginActivity activity = openLogin(false);
        // Stopping the server after the screen is open makes the guest request fail. That must
        // give a non-empty error message equal to the toast.
        Host.stop();
        Host.click(activity, "tv_quick_login");
        Host.waitFor(() -> listener.error != null);
        assertFalse(listener.error.msg.isEmpty());
        assertEquals(listener.error.msg, Host.lastToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void savedUserLogsInAfterThreeSeconds() throws Exception {
        register("player03", "secret3");
        // saveUser takes the password already scrambled, and StringCodec.scramble produces that
        // form here.
        UserLoginStore.getInstance(app).saveUser("player03", StringCodec.scramble("secret3"));
        LoginActivity activity = openLogin(true);
        // With a saved user and showQuick true, the quick panel names the user. No login happens
        // until Host.advance(3000).
        assertEquals(View.VISIBLE, Host.view(activity, "ll_quick_login").getVisibility());
        assertEquals("player03", Host.<TextView>view(activity, "tv_quick_username").getText().toString());
        Host.settle();
        assertNull(listener.success);
        Host.advance(3000);
        Host.waitFor(() -> listener.success != null);
        assertEquals("player03", listener.success.username);
    }

    @Test
    public void cutLoginDuringTheWaitShowsTheFormAndReportsNothing() throws Exception {
        register("player04", "secret4");
        UserLoginStore.getInstance(app).saveUser("player04", StringCodec.scramble("secret4"));
        LoginActivity activity = openLogin(true);
        // Pressing tv_cut_login before the 3000 ms pass cancels the pending login and swaps the
        // quick panel for the full form.
        Host.click(activity, "tv_cut_login");
        Host.advance(3000);
        Host.settle();
        assertNull(listener.success);
        assertEquals(View.VISIBLE, Host.view(activity, "rl_login").getVisibility());
        assertEquals(View.GONE, Host.view(activity, "ll_quick_login").getVisibility());
    }

    @Test
    public void withoutQuickLoginTheFormIsPrefilled() {
        // Without quick login the saved user fills the form, and the password appears unscrambled.
        UserLoginStore.getInstance(app).saveUser("player05", StringCodec.scramble("secret5"));
        LoginActivity activity = openLogin(false);
        assertEquals(View.VISIBLE, Host.view(activity, "rl_login").getVisibility());
        assertEquals("player05", Host.<TextView>view(activity, "et_username").getText().toString());
        assertEquals("secret5", Host.<TextView>view(activity, "et_pwd").getText().toString());
    }

    @Test
    public void registerChecksThePasswordsThenLogsIn() throws Exception {
        register("taken01", "secret6");
        LoginActivity activity = openLogin(false);
        Host.click(activity, "tv_register");
        Host.type(activity, "et_user_name", "newplayer");
        Host.type(activity, "et_user_pwd", "secret7");
        Host.type(activity, "et_user_pwd_two", "secret8");
        // The mismatch is caught on the device, because the toast is already there with no
        // waiting.
        Host.click(activity, "btn_login_in");
        assertEquals("两次输入的密码不一致", Host.lastToast());

        // et_user_pwd still holds secret7, so matching the second field lets the request reach the
        // server, which here answers that taken01 exists.
        Host.type(activity, "et_user_name", "taken01");
        Host.type(activity, "et_user_pwd_two", "secret7");
        Host.click(activity, "btn_login_in");
        Host.waitFor(() -> "用户名已存在".equals(Host.lastToast()));
        assertNull(listener.success);

        // With the same passwords and a new name, registering also logs in and closes the screen.
        Host.type(activity, "et_user_name", "newplayer");
        Host.click(activity, "btn_login_in");
        Host.waitFor(() -> listener.success != null);
        assertEquals("newplayer", listener.success.username);
        assertTrue(LXSDKService.loggedIn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emailRegisterSendsACodeAndRegistersWithIt() {
        LoginActivity activity = openLogin(false);
        Host.click(activity, "tv_register");
        Host.click(activity, "tv_email_register");
        Host.type(activity, "et_user_name", "mail@example.org");
        Host.click(activity, "tv_send_code");
        Host.waitFor(() -> server.lastCodeFor("mail@example.org") != null && "验证码已发送".equals(Host.lastToast()));
        // One second after sending, the send button shows the countdown 59s.
        Host.advance(1000);
        assertEquals("59s", Host.<TextView>view(activity, "tv_send_code").getText().toString());

        Host.type(activity, "et_user_pwd", "secret9");
        Host.click(activity, "btn_login_in");
        // With the code field empty, the check fails before any request is made.
        assertEquals("验证码不能为空", Host.lastToast());
        // Picks a code sure to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        Host.type(activity, "et_user_code", "000000".equals(server.lastCodeFor("mail@example.org")) ? "111111" : "000000");
        Host.click(activity, "btn_login_in");
        Host.waitFor(() -> "验证码错误".equals(Host.lastToast()));

        Host.type(activity, "et_user_code", server.lastCodeFor("mail@example.org"));
        Host.click(activity, "btn_login_in");
        Host.waitFor(() -> listener.success != null);
        assertEquals("mail@example.org", listener.success.username);
    }

    @Test
    public void agreementLoadsItsPageAndBackPopsIt() {
        LoginActivity activity = openLogin(false);
        Host.click(activity, "tv_register");
        Host.click(activity, "ll_user_terms");
        // The agreement page loads inside the login screen's own WebView. Back then returns to the
        // register form, which et_user_pwd_two proves.
        String url = shadowOf(Host.<WebView>view(activity, "wv_content")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://sdk.agreement.example/xieyi"));
        Host.click(activity, "tv_back");
        assertNotNull(Host.view(activity, "et_user_pwd_two"));
    }

    @Test
    public void forgotPasswordOpensTheWebPage() {
        LoginActivity activity = openLogin(false);
        Host.click(activity, "tv_forget_psw");
        Host.settle();
        FloatWebActivity web = Host.find(FloatWebActivity.class);
        // Forgot password leaves LoginActivity for FloatWebActivity and passes the url and title
        // as extras.
        assertEquals("http://float.portal.example/Forgetpwd/index.html", web.getIntent().getStringExtra("url"));
        assertEquals("忘记密码", Host.<TextView>view(web, "tv_charge_title").getText().toString());
    }

    @Test
    public void backPopsInnerViewsThenCancelsWithCode2() {
        LoginActivity activity = openLogin(false);
        Host.click(activity, "tv_register");
        // The first back press only pops the register view. The second cancels the login with
        // error code 2 and finishes the screen.
        activity.onBackPressed();
        assertNotNull(Host.view(activity, "et_username"));
        assertNull(listener.error);
        activity.onBackPressed();
        assertEquals(2, listener.error.code);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionsAndTheOverlayDialog() {
        LoginActivity activity = openLogin(false);
        // READ_PHONE_STATE is requested on open, and the overlay dialog's positive button leads to
        // the overlay settings screen.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请开启悬浮窗权限，以便显示悬浮菜单", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        Intent overlay;
        // The permission request is itself recorded as a started-for-result intent, so those
        // intents are skipped until the overlay intent comes.
        do { // past the permission request
            overlay = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(overlay.getAction()));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());

        // A denial for request code 100 brings up the manual-grant dialog, whose positive button
        // opens this app's details settings. Idling the main looper lets queued work run before
        // the check.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已禁用权限，请手动授予", shadowOf(settings).getMessage().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
    }

    @Test
    public void settingsDialogClosedWithBackIsMadeAnewForTheNextScreen() {
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        LoginActivity first = openLogin(false);
        first.onRequestPermissionsResult(100, phone, denied);
        // The first settings dialog is closed with back. The second screen must still get a
        // working dialog whose positive button finishes that screen.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        Host.settle();
        first.finish();
        LoginActivity second = openLogin(false);
        second.onRequestPermissionsResult(100, phone, denied);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }

    @Test
    public void codecKnownValuesBothWays() throws Exception {
        // hello encodes to aGVsbG8=, and the decoder accepts the same text without its pad.
        assertEquals("aGVsbG8=", new String(ByteCodec.encode("hello".getBytes())));
        assertEquals("hello", new String(ByteCodec.decode("aGVsbG8".getBytes())));
        String json = new JSONObject().put("a", "玩家 player").toString();
        String scrambled = StringCodec.scramble(json);
        // scramble wraps its output between s and k and round-trips JSON that holds Chinese text
        // and a space. readResponse undoes both compress and scramble.
        assertTrue(scrambled.startsWith("s") && scrambled.endsWith("k"));
        assertEquals(json, StringCodec.unscramble(scrambled));
        assertEquals(json, NetworkClient.readResponse(new java.io.ByteArrayInputStream(
                NetworkClient.compress(scrambled.getBytes()))));
    }
}
