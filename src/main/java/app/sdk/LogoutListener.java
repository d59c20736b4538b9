/*
 * On a logout callback, toasts its message and reopens the login screen with a ReloginListener,
 * which reaches this activity through this listener.
 */
package app.sdk;

import android.widget.Toast;

import com.game.lxsdk.LXSDKActivity;
import com.game.lxsdk.domain.LogoutCallMsg;
import com.game.lxsdk.domain.OnLogoutListener;

public class LogoutListener implements OnLogoutListener {
    public final LXSDKActivity activity;

    public LogoutListener(LXSDKActivity act) {
        activity = act;
    }

    @Override
    public void logoutcallback(LogoutCallMsg info) {
        Toast.makeText(activity.getApplication(), info.msg, Toast.LENGTH_LONG).show();
        activity.manager.showLogin(activity, false, new ReloginListener(this));
    }
}
