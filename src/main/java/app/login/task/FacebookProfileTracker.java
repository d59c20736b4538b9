/*
 * Waits for the Facebook profile to become available after login. It then passes the profile id,
 * the name and the token captured at construction to the login activity's Facebook login. If the
 * profile is null, it reports a -1 error and shows a toast instead.
 */
package app.login.task;

import android.widget.Toast;

import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.game.lxsdk.domain.LoginErrorMsg;
import com.game.lxsdk.ui.LoginActivity;

public class FacebookProfileTracker extends ProfileTracker {
    public final LoginActivity loginActivity;
    public final String token;

    public FacebookProfileTracker(LoginActivity loginActivity, String token) {
        this.loginActivity = loginActivity;
        this.token = token;
    }

    @Override
    public void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
        if (currentProfile != null) {
            // The profile id is passed as both the first and the third argument.
            loginActivity.faceBookLoginUp(currentProfile.getId(), currentProfile.getName(), currentProfile.getId(), token);
        } else {
            LoginErrorMsg errorMsg = new LoginErrorMsg(-1, "获取Facebook profile null");
            LoginActivity.loginlistener.loginError(errorMsg);
            Toast.makeText(loginActivity.getApplicationContext(), "登录失败！", Toast.LENGTH_SHORT).show();
        }
        // Stops the activity's stored tracker after the first change, whether or not a profile
        // arrived.
        loginActivity.mProfileTracker.stopTracking();
    }
}
