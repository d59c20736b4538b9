/*
 * Sends Google sign-in parameters to the server on a background thread and turns the reply into an
 * SDK login. A success response with a JSON body sets the shared LXSDKService login state, clears
 * the first-install flag, hands a LogincallBack to the game and closes the login activity. Any
 * other response reports a login error.
 */
package app.login.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.net.util.JsonUtils;
import app.net.util.NetworkClient;
import app.sdk.model.ApiResponse;
import app.sdk.model.LoginRequest;
import com.game.lxsdk.LXSDKService;
import com.game.lxsdk.domain.LoginErrorMsg;
import com.game.lxsdk.domain.LogincallBack;
import com.game.lxsdk.ui.LoginActivity;
import com.game.lxsdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginTask extends AsyncTask<Void, Void, ApiResponse> {
    public final LoginActivity loginActivity;
    public final JSONObject params;

    public GoogleLoginTask(LoginActivity loginActivity, JSONObject params) {
        this.loginActivity = loginActivity;
        this.params = params;
    }

    @Override
    public ApiResponse doInBackground(Void... voids) {
        try {
            return NetworkClient.getInstance(loginActivity).googleLogin(params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(ApiResponse apiResponse) {
        super.onPostExecute(apiResponse);
        // Code 1 with a non-empty data string is the only success case; a null response, empty
        // data or any other code goes to the error branch.
        if (apiResponse != null && apiResponse.code == 1 &&
                apiResponse.data != null && !"".equals(apiResponse.data)) {
            try {
                JSONObject j = new JSONObject(apiResponse.data);
                // Without a username under "a", or when the body fails to parse, nothing happens:
                // no callback fires and the activity stays open.
                if (!JsonUtils.isNullOrEmpty(j, "a")) {
                    LoginRequest request = new LoginRequest();
                    request.username = j.getString("a");
                    LXSDKService.loginRequest = request;
                    LXSDKService.loggedIn = true;
                    LogincallBack logincallBack = new LogincallBack();
                    // When JsonUtils.isNullOrEmpty flags "d", "c" or "e", the login time falls
                    // back to 0 and the token and uid fall back to empty strings.
                    logincallBack.logintime = JsonUtils.isNullOrEmpty(j, "d") ? 0 : j.getLong("d");
                    logincallBack.token = JsonUtils.isNullOrEmpty(j, "c") ? "" : j.getString("c");
                    logincallBack.uid = JsonUtils.isNullOrEmpty(j, "e") ? "" : j.getString("e");
                    logincallBack.username = request.username;
                    SharedPreferences.Editor edit1 = loginActivity.sp.edit();
                    edit1.putBoolean("isfirst_install_config", false);
                    // commit writes synchronously, so the flag is saved before the activity
                    // finishes.
                    edit1.commit();
                    LoginActivity.loginlistener.loginSuccess(logincallBack);
                    loginActivity.finish();
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        } else {
            String failure = (String) loginActivity.getResources().getText(
                    MResource.getIdByName(loginActivity.getApplicationContext(), "string", "lx_str_service_error"));
            int code = apiResponse != null ? apiResponse.code : -1;
            String message = apiResponse != null ? apiResponse.msg : failure;
            LoginErrorMsg loginErrorMsg = new LoginErrorMsg(code, message);
            LoginActivity.loginlistener.loginError(loginErrorMsg);
        }
    }
}
