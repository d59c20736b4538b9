/*
 * Signs in with Google and Facebook: setUp opens LoginActivity through showLogin, and each test
 * clicks a sign-in button and answers the activity it starts for a result, as the platform would,
 * through Robolectric's receiveResult. The listener's outcome lands in the success and error
 * fields, and LXSDKService.loggedIn plus whether LoginActivity is finishing show whether the login
 * completed. Google requests use LoginActivity.CODE_LOGIN and Facebook requests use 64206, and
 * signIn picks the request by that code.
 */
package com.game.lxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.game.lxsdk.domain.LoginErrorMsg;
import com.game.lxsdk.domain.LogincallBack;
import com.game.lxsdk.domain.OnLoginListener;
import com.game.lxsdk.ui.LoginActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.zenbelix.wzcq.Host;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Google and Facebook sign-in, with results delivered as the host would. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivity activity;
    /**
     * Set only by the listener passed to showLogin; both are null for each new test until a
     * callback arrives.
     */
    private LogincallBack success;
    private LoginErrorMsg error;

    @Before
    public void setUp() {
        Host.start();
        // The listener only records what it receives, so each test decides what a missing or
        // failed callback means.
        LXSDKManager.getInstance(app).showLogin(app, false, new OnLoginListener() {
            @Override
            public void loginError(LoginErrorMsg msg) {
                error = msg;
            }

            @Override
            public void loginSuccess(LogincallBack callBack) {
                success = callBack;
            }
        });
        Host.settle();
        // Settling first is needed because showLogin launches the screen through an intent that
        // Host builds only while running the looper.
        activity = Host.find(LoginActivity.class);
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /** Clicks the button and answers the sign-in screen it opens with this result. */
    private Intent signIn(String button, int requestCode, int resultCode, Intent result) {
        // Works with one activity, so the clicked button must start a request with the given code;
        // the code does not answer the permission request it skips.
        Host.click(activity, button);
        ShadowActivity.IntentForResult request;
        // Reads started-for-result requests in order and drops those with another request code
        // until the wanted one comes up.
        do { // past the permission request
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (request.requestCode != requestCode);
        // Delivers the answer to LoginActivity's result handling on the same intent it sent, then
        // settles so the login requests that follow can run.
        shadowOf(activity).receiveResult(request.intent, resultCode, result);
        Host.settle();
        // Returned so a test can check which sign-in screen was asked for.
        return request.intent;
    }

    @Test
    public void googleSignInLogsIn() {
        // The answer carries the account fields under GoogleSignInAccount's extra keys, as the
        // sign-in screen would return them.
        Intent result = new Intent()
                .putExtra(GoogleSignInAccount.EXTRA_ID, "g-1001")
                .putExtra(GoogleSignInAccount.EXTRA_EMAIL, "player@gmail.example")
                .putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, "Player")
                .putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, "id-token");
        Intent request = signIn("rl_official_google_login", LoginActivity.CODE_LOGIN, Activity.RESULT_OK, result);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, request.getAction());
        Host.waitFor(() -> success != null);
        // The SDK username comes from the Google account's email, not from its ID or display name.
        assertEquals("player@gmail.example", success.username);
        assertFalse(success.token.isEmpty());
        assertTrue(LXSDKService.loggedIn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void googleSignInWithoutAnAccountToastsLoginFail() {
        // A cancel with an empty result shows a toast and leaves the user logged out; no success
        // callback is made.
        signIn("rl_official_google_login", LoginActivity.CODE_LOGIN, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Login Fail", Host.lastToast());
        assertNull(success);
        assertFalse(LXSDKService.loggedIn);
    }

    @Test
    public void facebookLoginWithAKnownProfileLogsIn() {
        // 64206 is the request code the Facebook login is started with; the answer carries a
        // token, a user id and a profile name.
        signIn("rl_official_facebook_login", 64206, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "fb-token")
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-77")
                .putExtra(LoginManager.EXTRA_PROFILE_NAME, "Fb Player"));
        Host.waitFor(() -> success != null);
        // The username is the Facebook user id, not the profile name.
        assertEquals("fb-77", success.username);
        assertTrue(LXSDKService.loggedIn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void facebookLoginWaitsForTheProfileWhenItIsNotKnown() {
        // With no profile name in the answer, the login still completes and uses the user id as
        // the username.
        signIn("rl_official_facebook_login", 64206, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "fb-token")
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-78"));
        Host.waitFor(() -> success != null);
        assertEquals("fb-78", success.username);
    }

    @Test
    public void facebookCancelAndErrorReachLoginErrorMinus1() {
        // A cancel with no result data reaches loginError with code -1.
        signIn("rl_official_facebook_login", 64206, Activity.RESULT_CANCELED, null);
        assertEquals(-1, error.code);
        // A second sign-in on the same screen; its error overwrites the stored one, so the next
        // asserts see this answer's code and its "denied" text.
        signIn("rl_official_facebook_login", 64206, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"));
        assertEquals(-1, error.code);
        assertEquals("denied", error.msg);
        assertNull(success);
    }
}
