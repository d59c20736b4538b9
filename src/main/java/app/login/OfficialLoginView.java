/*
 * Drives the account login screen: it inflates a layout, binds its widgets, validates typed
 * credentials and sends them, or a guest registration, to the server on a thread pool. The
 * constructor must run bindViews before initLoginParams, because initLoginParams reads the text
 * fields and also starts a LastLoginTask. Results come back in onPostExecute on the UI thread.
 * There a successful reply is stored in UserLoginStore, copied into static LXSDKService state and
 * reported to the static listener, and then the activity is finished. The fields delayedLogin and
 * cutLoginRequested link the click handler, login and LoginTask, and decide whether a reply is
 * fully handled or only absorbed.
 */
package app.login;

import app.net.util.ChannelUtils;
import app.net.util.DialogUtil;
import app.net.util.JsonUtils;
import app.net.util.Logger;
import app.net.util.NetworkClient;
import app.net.util.ScreenUtils;
import app.sdk.db.user.UserLoginStore;
import app.sdk.model.ApiResponse;
import app.sdk.model.LoginRequest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.lxsdk.LXSDKService;
import com.game.lxsdk.domain.LoginErrorMsg;
import com.game.lxsdk.domain.LogincallBack;
import com.game.lxsdk.domain.OnLoginListener;
import com.game.lxsdk.floatwindow.FloatWebActivity;
import com.game.lxsdk.util.MResource;
import com.game.lxsdk.util.NetworkImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficialLoginView extends BaseView {
	public final int mode = 1;
	/**
	 * Static, so getLoginListener and both tasks reach the listener passed to the newest view;
	 * each constructor call replaces it.
	 */
	public static OnLoginListener loginListener;

	public Button loginButton;
	public EditText usernameField;
	public EditText passwordField;
	public RelativeLayout loginLayout, quickLoginLayout,googleLoginLayout,facebookLoginLayout;
	public TextView registerView,quickLoginView, quickUsernameView, cutLoginView,forgetPasswordView;
	public ImageView loadingImage;

	public LoginRequest loginParams;

	public SharedPreferences prefs;

	/**
	 * Static and reassigned by every constructor, so all instances use the activity passed in
	 * last.
	 */
	public static Activity activity;
	public boolean showQuickLogin;
	/**
	 * Unbounded, so the pool below never grows past its 10 core threads.
	 */
	public LinkedBlockingQueue<Runnable> workQueue;
	public ExecutorService executor;
	public Handler handler;

	public boolean isPortrait;

	public OfficialLoginView(Activity activity, OnLoginListener listener) {
		workQueue = new LinkedBlockingQueue<>();
		// Core 10, max 20, idle timeout 60 s; allowCoreThreadTimeOut lets even core threads exit
		// after 60 s idle.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(10, 20, 60L, TimeUnit.SECONDS, workQueue);
		pool.allowCoreThreadTimeOut(true);
		executor = pool;
		handler = new LoginShowHandler(this);
		this.activity = activity;
		// Read from the launching intent, and defaults to true when the extra is absent.
		showQuickLogin = activity.getIntent().getBooleanExtra("isShowQuikLogin", true);
		loginListener = listener;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(MResource.getIdByName(activity, "layout", "lx_sdk_official_login"), null);
		// Initial value only; bindViews forces it to false whenever LXSDKService.orientation is
		// not 1.
		isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		prefs = activity.getSharedPreferences("config", Activity.MODE_PRIVATE);
		// Order matters: the layout must be inflated before bindViews, and the fields bound before
		// initLoginParams reads them.
		bindViews();
		initLoginParams();
	}

	public static OnLoginListener getLoginListener() {
		return loginListener;
	}

	@Override
	public void onClick(View view) {
		// Opens the forgotten-password page in FloatWebActivity, with a localized title.
		if (view.getId() == MResource.getIdByName(activity, "id", "tv_forget_psw")) {
			String forget_txt = (String)activity.getResources().getText(MResource.getIdByName(activity, "string", "lx_sdk_forget_password"));
			openWebPage(forget_txt, "http://float.portal.example/Forgetpwd/index.html");
		} else if (quickLoginView != null && view.getId() == quickLoginView.getId()) {
			DialogUtil.showLoading(activity, "Loading...");
			// Refreshes the device id before a guest registration; the loading dialog is dismissed
			// in GuestLoginTask.onPostExecute.
			loginParams.deviceId = ChannelUtils.getDeviceIdentifier(activity);
			new GuestLoginTask().executeOnExecutor(executor);

		} else if (cutLoginView != null && view.getId() == cutLoginView.getId()) {
			// Marks that the user switched back to the full form, which sends any pending
			// LoginTask reply down the silent branch of onPostExecute.
			cutLoginRequested = true;
			showLoginForm();

		} else if (loginButton != null && view.getId() == loginButton.getId()) {
			// Both values are trimmed, so surrounding spaces never count toward the length limits
			// below.
			String username = usernameField.getText().toString().trim();
			String password = passwordField.getText().toString().trim();

			String userNameNull = (String) activity.getResources().getText(
					MResource.getIdByName(activity, "string", "lx_str_user_null"));
			String passWordNull = (String) activity.getResources().getText(
					MResource.getIdByName(activity, "string", "lx_str_psw_null"));
			String userNameError = (String) activity.getResources().getText(
					MResource.getIdByName(activity, "string", "lx_str_user_error"));
			String passWordError = (String) activity.getResources().getText(
					MResource.getIdByName(activity, "string", "lx_str_psw_error"));
			String error = (String) activity.getResources().getText(
					MResource.getIdByName(activity, "string", "lx_str_network_error"));

			// Checks run in order and stop at the first failure, each with its own toast: empty
			// username, empty password, username length 5 to 36, username ideographs, password
			// length 6 to 16, password ideographs, then connectivity. For example, "abcd" with a
			// non-empty password fails the username length rule.
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(activity, userNameNull, Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(password)) {
				Toast.makeText(activity, passWordNull, Toast.LENGTH_SHORT).show();
			} else {
				// Matches one character in the CJK Unified Ideographs range; find() rejects input
				// that contains one anywhere.
				Pattern patternC = Pattern.compile("[\u4E00-\u9FA5]");
				if (username.length() < 5 || username.length() > 36) {
					Toast.makeText(activity, userNameError, Toast.LENGTH_SHORT).show();

				} else if (patternC.matcher(username).find()) {
					Toast.makeText(activity, userNameError, Toast.LENGTH_SHORT).show();

				} else if (password.length() < 6 || password.length() > 16) {
					Toast.makeText(activity, passWordError, Toast.LENGTH_SHORT).show();

				} else if (patternC.matcher(password).find()) {
					Toast.makeText(activity, passWordError, Toast.LENGTH_SHORT).show();

				} else if (!NetworkImpl.isNetWorkConneted(activity)) {
					Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
				} else {

					// initLoginParams rebuilds the request and also starts another LastLoginTask.
					if (loginParams == null) {
						initLoginParams();
					}
					// Cleared so the reply to this explicit login is handled in full rather than
					// silently.
					cutLoginRequested = false;
					login(username, password, false);
				}

			}
		}
	}

	/**
	 * Shows the quick-login panel with its animation and schedules a delayed login with whatever
	 * the fields hold, possibly empty strings, without the checks that onClick applies.
	 */
	public final void quickLogin() {
		String username = usernameField.getText().toString().trim();
		String password = passwordField.getText().toString().trim();
		showQuickLoginForm();
		login(username, password, true);
	}

	public View getRootView() {
		return view;
	}

	/**
	 * Runs a LastLoginTask bound to this view on the executor; initLoginParams calls it each time
	 * the request is rebuilt.
	 */
	public final void fetchLastLogin() {
		Logger.log("testmsg====loginview-获取上次登录信息");
		LastLoginTask task = new LastLoginTask(this);
		task.executeOnExecutor(executor);

	}

	/**
	 * Rebuilds the request from the device id, a model string made of Build.MODEL followed by
	 * "||android" and the release number, and the current SDK session id.
	 */
	public final void initLoginParams() {
		loginParams = new LoginRequest();
		loginParams.deviceId = ChannelUtils.getDeviceIdentifier(activity);
		// 传入表示手机系统型号和版本号
		loginParams.deviceModel = Build.MODEL + "||android" + Build.VERSION.RELEASE;
		// 初始化传入的sessionId
		loginParams.sessionId = LXSDKService.sessionId;
		fetchLastLogin();
		String username = usernameField.getText().toString().trim();
		String password = passwordField.getText().toString().trim();
		// Empty trimmed text is stored as null rather than as an empty string.
		loginParams.username = (TextUtils.isEmpty(username)) ? null : username;
		loginParams.password = (TextUtils.isEmpty(password)) ? null : password;

	}

	/**
	 * Resolves each widget id by name through MResource at run time, and routes four of the
	 * widgets to onClick.
	 */
	public final void bindViews() {
		googleLoginLayout = (RelativeLayout) view.findViewById(MResource.getIdByName(activity, "id", "rl_official_google_login"));
		facebookLoginLayout = (RelativeLayout) view.findViewById(MResource.getIdByName(activity, "id", "rl_official_facebook_login"));
		loginLayout = (RelativeLayout) view.findViewById(MResource.getIdByName(activity, "id", "rl_login"));
		quickLoginLayout = (RelativeLayout) view.findViewById(MResource.getIdByName(activity, "id", "ll_quick_login"));

		loadingImage = (ImageView) view.findViewById(MResource.getIdByName(activity, "id", "iv_loadingtu"));
		quickUsernameView = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "tv_quick_username"));
		forgetPasswordView = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "tv_forget_psw"));
		registerView = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "tv_register"));
		quickLoginView = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "tv_quick_login"));
		cutLoginView = (TextView) view.findViewById(MResource.getIdByName(activity, "id", "tv_cut_login"));

		usernameField = (EditText) view.findViewById(MResource.getIdByName(activity, "id", "et_username"));
		passwordField = (EditText) view.findViewById(MResource.getIdByName(activity, "id", "et_pwd"));
		loginButton = (Button) view.findViewById(MResource.getIdByName(activity, "id", "btn_login_in"));

		// Outside portrait mode the login panel takes half of the screen width
		if (LXSDKService.orientation != 1) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loginLayout.getLayoutParams();
			// The floor is taken before halving and the int cast truncates, so a width of 1081
			// gives 540.
			lp.width = (int) (Math.floor(ScreenUtils.getScreenWidth(activity)) / 2);
			loginLayout.setLayoutParams(lp);
			// Keeps isPortrait consistent with the landscape sizing even when the configuration
			// reported portrait.
			isPortrait = false;
		}

		loginButton.setOnClickListener(this);
		cutLoginView.setOnClickListener(this);
		quickLoginView.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);

	}

	public final void showLoginForm() {
		loginLayout.setVisibility(View.VISIBLE);
		quickLoginLayout.setVisibility(View.GONE);
		Logger.log("切换");
	}

	public final void showQuickLoginForm() {
		loginLayout.setVisibility(View.GONE);
		loadingImage.startAnimation(DialogUtil.getLoadingAnimation());
		quickLoginLayout.setVisibility(View.VISIBLE);
		// Showing cutLoginView lets the user switch back to the form, which sets
		// cutLoginRequested.
		cutLoginView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hands the register link and the two third-party login layouts to the host's listener;
	 * onClick never receives their clicks.
	 */
	public void  setSocialClickListener(View.OnClickListener clickListener){
		registerView.setOnClickListener(clickListener);
		googleLoginLayout.setOnClickListener(clickListener);
		facebookLoginLayout.setOnClickListener(clickListener);
	}

	public void openWebPage(String title, String url) {
		Intent intent = new Intent(activity, FloatWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("appid", LXSDKService.appId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public boolean delayedLogin;
	public boolean cutLoginRequested = false;

	/**
	 * Stores the credentials in the request and records the mode in delayedLogin. It then either
	 * starts a LoginTask at once with the loading dialog shown, or posts message 1 to
	 * LoginShowHandler to be handled 3000 ms later.
	 */
	public void login(String username, String password, boolean delay) {
		Logger.log("testmsg====loginview-login");
		loginParams.username = username;
		loginParams.password = password;
		Logger.log("testmsg====loginshow---1");
		delayedLogin = delay;
		if (!delay) {
			DialogUtil.showLoading(activity, "Loading...");
			// delay is false here, so the task handles the reply in full as long as the loading
			// dialog is still showing.
			LoginTask task = new LoginTask(delay);
			task.executeOnExecutor(executor);
		} else {
			Message msg = handler.obtainMessage(1);
			handler.sendMessageDelayed(msg, 3000);
		}
	}

	/**
	 * Registers a guest account from the current request and, on code 1, logs in with the returned
	 * credentials; a null result only dismisses the dialog.
	 */
	private class GuestLoginTask extends AsyncTask<Void, Void, ApiResponse> {

		@Override
		public ApiResponse doInBackground(Void... params) {
			JSONObject sendLoginParam = loginParams.toJson();
			try {
				// Adds field "s" with value 2 to the request's own JSON; a JSONException here is
				// only printed, and the request is sent without it.
				sendLoginParam.put("s", 2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return NetworkClient.getInstance(activity).registerTourist(sendLoginParam.toString());

		}

		@Override
		public void onPostExecute(ApiResponse result) {
			super.onPostExecute(result);

			try {
				// Wrapped so that a failure to dismiss the dialog does not stop the result
				// handling below.
				DialogUtil.dismissLoading();
			} catch (Exception e) {
				e.printStackTrace();

			}

			if (result != null) {
				LogincallBack loginInfo = new LogincallBack();
				if (result.code == 1) {
					String ret = result.data;
					// A code 1 reply with empty data ends here with no callback at all.
					if (ret != null && !"".equals(ret)) {
						try {
							// 将登录的账号，密码记录到本地数据库
							JSONObject userInfo = new JSONObject(result.data);
							// Response keys map as follows: a is the username, b the password, c
							// the token, d the login time and e the uid. getString throws when "a"
							// is absent, which skips everything below into the catch; the other
							// keys fall back to empty strings or 0.
							String username = userInfo.getString("a");
							String password = JsonUtils.isNullOrEmpty(userInfo, "b") ? ""
									: userInfo.getString("b");
							String token = JsonUtils.isNullOrEmpty(userInfo, "c") ? ""
									: userInfo.getString("c");
							loginParams.token = token;
							loginParams.username = username;
							loginParams.password = password;
							// Deleting and then saving replaces any stored entry for that name
							// with the password just returned.
							if (!UserLoginStore.getInstance(activity).hasUser(username)) {
								UserLoginStore.getInstance(activity).saveUser(username, password);
							} else {
								UserLoginStore.getInstance(activity).deleteUser(username);
								UserLoginStore.getInstance(activity).saveUser(username, password);
							}
							// Publishes the filled request and the logged-in flag in static
							// LXSDKService state.
							LXSDKService.loginRequest = loginParams;

							LXSDKService.loggedIn = true;
							loginInfo.logintime = (JsonUtils.isNullOrEmpty(userInfo, "d")) ? 0
									: userInfo.getLong("d");
							loginInfo.token = (JsonUtils.isNullOrEmpty(userInfo, "c")) ? ""
									: userInfo.getString("c");
							loginInfo.username = username;
							loginInfo.uid = (JsonUtils.isNullOrEmpty(userInfo, "e")) ? ""
									: userInfo.getString("e");

							SharedPreferences.Editor editor = prefs.edit();
							editor.putBoolean("isfirst_install_config", false);
							// commit writes synchronously, so the flag is saved before the
							// activity finishes.
							editor.commit();
							getLoginListener().loginSuccess(loginInfo);
							Logger.log("msg:login_success");
							// The service is started with a login_success extra, and then the
							// activity is finished, closing this screen.
							Intent intent = new Intent(activity, LXSDKService.class);
							intent.putExtra("login_success", "login_success");
							activity.startService(intent);
							activity.finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				} else {
					// An empty server message falls back to the localized service error text
					// before it is passed to the listener and shown.
					String msg = TextUtils.isEmpty(result.msg) ? (String) activity.getResources().getText(
							MResource.getIdByName(activity, "string", "lx_str_service_error")) : result.msg;
					getLoginListener().loginError(new LoginErrorMsg(result.code, msg));
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}

			}
		}

	}

	/**
	 * Sends the account login. isUser carries the delay flag given to login, and together with the
	 * dialog state and cutLoginRequested it decides whether the reply is fully handled or only
	 * absorbed.
	 */
	public class LoginTask extends AsyncTask<Void, Void, ApiResponse> {

		public boolean isUser = false;

		public LoginTask(boolean isUser) {
			this.isUser = isUser;
		}

		@Override
		public ApiResponse doInBackground(Void... params) {
			JSONObject sendLoginParam = loginParams.toJson();
			try {
				// Same extra "s" field as the guest task.
				sendLoginParam.put("s", 2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return NetworkClient.getInstance(activity).login(sendLoginParam.toString());

		}

		@Override
		public void onPostExecute(ApiResponse result) {
			// The reply is handled in full only when cutLoginRequested is false and either isUser
			// is true or the loading dialog is still up. For example, isUser false, dialog showing
			// and no switch give !(true) || false = false, so the reply is handled; a switch to
			// the form sets cutLoginRequested and takes this branch instead.
			if (!(isUser || DialogUtil.isShowing()) || cutLoginRequested) {
				// On this silent branch a success only refreshes the username in the request and
				// in LXSDKService; failures are dropped without a callback.
				if (result != null && result.code == 1) {
					String ret = result.data;
					if (ret != null && !"".equals(ret)) {
						try {
							JSONObject userInfo = new JSONObject(result.data);
							if (!JsonUtils.isNullOrEmpty(userInfo, "a")) {
								String username = userInfo.getString("a");
								loginParams.username = username;
								LXSDKService.loginRequest = loginParams;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				return;
			}

			super.onPostExecute(result);

			try {
				DialogUtil.dismissLoading();
			} catch (Exception e) {
				e.printStackTrace();

			}

			LogincallBack loginInfo = new LogincallBack();
			if (result != null && result.code == 1) {

				try {
					// 将登录的账号，密码记录到本地数据库.
					JSONObject userInfo = new JSONObject(result.data);
					// Unlike the guest task, a missing or empty "a" does not throw; the reply is
					// then ignored without a callback.
					if (!JsonUtils.isNullOrEmpty(userInfo, "a")) {
						String username = userInfo.getString("a");
						String password = JsonUtils.isNullOrEmpty(userInfo, "b") ? ""
								: userInfo.getString("b");
						String token = JsonUtils.isNullOrEmpty(userInfo, "c") ? ""
								: userInfo.getString("c");
						loginParams.token = token;
						loginParams.username = username;
						loginParams.password = password;
						if (!UserLoginStore.getInstance(activity).hasUser(username)) {
							UserLoginStore.getInstance(activity).saveUser(username, password);
						} else {
							UserLoginStore.getInstance(activity).deleteUser(username);
							UserLoginStore.getInstance(activity).saveUser(username, password);
						}
						LXSDKService.loginRequest = loginParams;
						LXSDKService.loggedIn = true;
						loginInfo.logintime = (JsonUtils.isNullOrEmpty(userInfo, "d")) ? 0
								: userInfo.getLong("d");
						loginInfo.token = (JsonUtils.isNullOrEmpty(userInfo, "c")) ? ""
								: userInfo.getString("c");
						loginInfo.username = username;
						loginInfo.uid = (JsonUtils.isNullOrEmpty(userInfo, "e")) ? ""
								: userInfo.getString("e");

						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("isfirst_install_config", false);
						editor.commit();
						getLoginListener().loginSuccess(loginInfo);
						Logger.log("msg:login_success");

						Intent intent = new Intent(activity, LXSDKService.class);
						intent.putExtra("login_success", "login_success");
						activity.startService(intent);

						activity.finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				String error = (String) activity.getResources().getText(
						MResource.getIdByName(activity, "string", "lx_str_service_error"));
				// A null result yields code -1 with the service error text. A non-null failure
				// passes the server's code and message through unchanged, even when that message
				// is empty.
				String msg = null;
				int errorcode = -1;
				if (result != null) {
					errorcode = result.code;
					msg = result.msg;
				}

				if (result == null) {
					msg = error;
				}
				LoginErrorMsg errorMsg = new LoginErrorMsg(errorcode, msg);
				getLoginListener().loginError(errorMsg);
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		}

	}

}
