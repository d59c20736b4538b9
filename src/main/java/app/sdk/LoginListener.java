/*
 * Handles SDK login results for an LXSDKActivity. Errors and successes are shown as toasts, and a
 * success also shows the float view and submits sample role data as extended data of type 1.
 */
package app.sdk;

import android.util.Log;
import android.widget.Toast;

import com.game.lxsdk.LXSDKActivity;
import com.game.lxsdk.LXSDKManager;
import com.game.lxsdk.domain.LoginErrorMsg;
import com.game.lxsdk.domain.LogincallBack;
import com.game.lxsdk.domain.OnLoginListener;

import org.json.JSONObject;

public class LoginListener implements OnLoginListener {
    public final LXSDKActivity activity;

    public LoginListener(LXSDKActivity act) {
        activity = act;
    }

    @Override
    public void loginError(LoginErrorMsg msg) {
        Toast.makeText(activity.getApplication(), "code:" + msg.code + " msg:" + msg.msg, Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void loginSuccess(LogincallBack logincallback) {
        Toast.makeText(activity.getApplication(),
                "token:" + logincallback.token + " logintime:"
                        + logincallback.logintime + " uid:" + logincallback.uid + " username:"
                        + logincallback.username, Toast.LENGTH_LONG).show();
        Log.i("mytest", "mytest=====" + logincallback.uid);
        // The float view is shown before the extended data is built, so it appears even if
        // building or submitting the JSON throws.
        activity.manager.showFloatView();
        try {
            // The role fields below are fixed literal values, not data taken from the login
            // callback.
            JSONObject json = new JSONObject();
            json.put("service", "游戏一区-逍遥谷");// 所在服务器
            json.put("role", "令狐一冲");// 角色名称
            json.put("grade", "99");// 角色等级
            json.put("serverid", "1");// 区服id
            json.put("roleid", "1234");// 角色id
            // Type 1 is the same type that ReloginListener submits.
            LXSDKManager.getInstance(activity).submitExtendData(1, json);
        } catch (Exception ex) {
        }
    }

}
