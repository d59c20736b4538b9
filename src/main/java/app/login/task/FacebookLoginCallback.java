/*
 * Receives the Facebook login result for the login activity. Success only asks the activity to
 * refresh its UI and leaves the rest of the login to the activity. Cancel and error both report a
 * -1 login error to the game's login listener.
 */
package app.login.task;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.game.lxsdk.domain.LoginErrorMsg;
import com.game.lxsdk.ui.LoginActivity;

public class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    public final LoginActivity loginActivity;

    public FacebookLoginCallback(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        System.out.println("loginmsg=LoginResult!!!!!!!!!!----------");
        loginActivity.updateUI();
    }

    @Override
    public void onCancel() {
        System.out.println("loginmsg==onCancel-------------");
        // CookieSyncManager must be created before getInstance is called. Clearing WebView cookies
        // drops any stored web session, and sync persists the removal.
        CookieSyncManager.createInstance(loginActivity.getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        LoginErrorMsg loginErrorMsg = new LoginErrorMsg(-1, "取消登录");
        LoginActivity.loginlistener.loginError(loginErrorMsg);
    }

    @Override
    public void onError(FacebookException error) {
        if (error instanceof FacebookAuthorizationException) {
            // An authorization error while a token is live logs the user out, so the next attempt
            // starts without that token.
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
        }
        LoginErrorMsg loginErrorMsg = new LoginErrorMsg(-1, error.getMessage());
        LoginActivity.loginlistener.loginError(loginErrorMsg);
    }
}
