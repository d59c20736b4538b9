/*
 * Performs the Facebook login call on a background thread and applies the outcome on the main
 * thread. doInBackground posts params through NetworkClient.facebookLogin. onPostExecute then
 * either records the login and reports success, or reports an error. On success it stores the
 * login in static LXSDKService fields, clears a first-install preference, calls
 * LoginActivity.loginlistener.loginSuccess and finishes the activity; otherwise it calls
 * loginError.
 */
package app.login.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.sdk.model.ApiResponse;
import app.sdk.model.LoginRequest;
import app.net.util.JsonUtils;
import app.net.util.NetworkClient;

import com.game.lxsdk.LXSDKService;
import com.game.lxsdk.domain.LoginErrorMsg;
import com.game.lxsdk.domain.LogincallBack;
import com.game.lxsdk.ui.LoginActivity;
import com.game.lxsdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginTask extends AsyncTask<Void, Void, ApiResponse> {

	public final JSONObject params;
	public final LoginActivity activity;

	public FacebookLoginTask(LoginActivity activity, JSONObject params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public ApiResponse doInBackground(Void... arg0) {

		try {
			// Any exception becomes a null result, which onPostExecute reports with code -1.
			return NetworkClient.getInstance(this.activity).facebookLogin(params);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onPostExecute(ApiResponse result) {
		super.onPostExecute(result);
		// Success needs code 1 and a non-empty data string holding the login JSON.
		if (result != null && result.code == 1 && result.data != null && !"".equals(result.data)) {
			try {
				JSONObject param = new JSONObject(result.data);
				// Without key a, or when data is not JSON, neither listener method runs.
				if (!JsonUtils.isNullOrEmpty(param, "a")) {
					LoginRequest loginRequest = new LoginRequest();
					loginRequest.username = param.getString("a");
					// A missing c throws here, before the static login state is set.
					loginRequest.token = param.getString("c");
					LXSDKService.loginRequest = loginRequest;
					LXSDKService.loggedIn = true;
					LogincallBack login = new LogincallBack();
					// Optional fields default to 0 or an empty string when absent, null or empty.
					login.logintime = JsonUtils.isNullOrEmpty(param, "d") ? 0 : param.getLong("d");
					login.token = JsonUtils.isNullOrEmpty(param, "c") ? "" : param.getString("c");
					login.uid = JsonUtils.isNullOrEmpty(param, "e") ? "" : param.getString("e");
					login.username = loginRequest.username;

					SharedPreferences.Editor editor = activity.sp.edit();
					// commit writes synchronously, so the flag is stored before the activity
					// finishes.
					editor.putBoolean("isfirst_install_config", false);
					editor.commit();
					LoginActivity.loginlistener.loginSuccess(login);
					this.activity.finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			String errorMessage = (String) activity.getResources()
					.getText(MResource.getIdByName(activity.getApplicationContext(), "string", "lx_str_service_error"));
			int code = -1;
			if (result != null) {
				code = result.code;
				errorMessage = result.msg;
			}
			LoginErrorMsg errorMsg = new LoginErrorMsg(code, errorMessage);
			LoginActivity.loginlistener.loginError(errorMsg);
		}
	}
}
