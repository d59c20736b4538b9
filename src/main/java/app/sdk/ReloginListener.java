/*
 * Handles the login that follows a logout in the same way as LoginListener. It toasts the result
 * and, on success, shows the float view and submits extended data of type 1.
 */
package app.sdk;

import android.util.Log;
import android.widget.Toast;

import com.game.lxsdk.LXSDKManager;
import com.game.lxsdk.domain.LoginErrorMsg;
import com.game.lxsdk.domain.LogincallBack;
import com.game.lxsdk.domain.OnLoginListener;

import org.json.JSONObject;

public class ReloginListener implements OnLoginListener {
    /**
     * The activity is reached through this logout listener rather than held directly.
     */
    public final LogoutListener logoutHandler;

    public ReloginListener(LogoutListener listener) {
        logoutHandler = listener;
    }

    @Override
    public void loginError(LoginErrorMsg msg) {
        Toast.makeText(logoutHandler.activity.getApplication(), "code:" + msg.code + " msg:" + msg.msg, Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void loginSuccess(LogincallBack logincallback) {
        Toast.makeText(logoutHandler.activity.getApplication(),
                "token:" + logincallback.token + " logintime:"
                        + logincallback.logintime + " uid:" + logincallback.uid + " username:"
                        + logincallback.username, Toast.LENGTH_LONG).show();
        Log.i("mytest", "mytest=====" + logincallback.uid);
        // Shown before the JSON step, so a failure there still leaves the float view visible.
        logoutHandler.activity.manager.showFloatView();
        try {
            // Unlike LoginListener, only the service, role and grade keys are sent here; serverid
            // and roleid are absent.
            JSONObject json = new JSONObject();
            json.put("service", "游戏一区-逍遥谷");// 所在服务器
            json.put("role", "令狐一冲");// 角色名称
            json.put("grade", "99");// 角色等级
            LXSDKManager.getInstance(logoutHandler.activity).submitExtendData(1, json);
        } catch (Exception ex) {
        }
    }

}
