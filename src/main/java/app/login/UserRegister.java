/*
 * Drives the username registration form: the constructor inflates the layout by resource name,
 * finds the name, password and confirm inputs, and sends register-button clicks to onClick. A
 * valid register click fills requestData and runs RegisterTask, which posts the request in the
 * background. A successful reply saves the account in UserLoginStore, clears the first-install
 * flag, marks LXSDKService logged in, calls the OnLoginListener and finishes the activity.
 * activity, loginListener, username and password are static and shared by every instance.
 */
package app.login;

import app.net.util.ChannelUtils;
import app.net.util.DialogUtil;
import app.net.util.JsonUtils;
import app.net.util.NetworkClient;
import app.net.util.ScreenUtils;
import app.sdk.db.user.UserLoginStore;
import app.sdk.model.ApiResponse;
import app.sdk.model.LoginRequest;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.lxsdk.LXSDKService;
import com.game.lxsdk.domain.LogincallBack;
import com.game.lxsdk.domain.OnLoginListener;
import com.game.lxsdk.util.MResource;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegister extends BaseView {
    /**
     * Shared across instances; every constructor call replaces it, and RegisterTask uses it for
     * the network client, the store and toasts.
     */
    public static Activity activity;
    public TextView emailRegisterText;
    public EditText nameInput;
    public EditText passwordInput;
    public EditText confirmInput;
    public LinearLayout termsLayout;
    public LinearLayout backLoginLayout;
    public Button loginButton;
    public SharedPreferences prefs;
    // 是否是竖屏
    public boolean portrait;

    public static String username;
    public static String password;
    public static OnLoginListener loginListener;
    /**
     * Built by initRequest and given the name and password on submit. On success it gets the token
     * before becoming LXSDKService.loginRequest.
     */
    public LoginRequest requestData;

    public RelativeLayout loginLayout;

    public void setClickListener(View.OnClickListener listener) {
        this.emailRegisterText.setOnClickListener(listener);
        this.termsLayout.setOnClickListener(listener);
        this.backLoginLayout.setOnClickListener(listener);
    }

    public UserRegister(Activity activity, OnLoginListener loginListener) {
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.loginListener = loginListener;
        portrait = this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        this.view = inflater.inflate(MResource.getIdByName(this.activity, "layout", "lx_sdk_user_register"), null);
        prefs = this.activity.getSharedPreferences("config", Context.MODE_PRIVATE);

        emailRegisterText = (TextView) view.findViewById(MResource.getIdByName(this.activity, "id", "tv_email_register"));
        loginButton = (Button) view.findViewById(MResource.getIdByName(this.activity, "id", "btn_login_in"));
        //用户输入框
        nameInput = (EditText) view.findViewById(MResource.getIdByName(this.activity, "id", "et_user_name"));
        //密码输入框
        passwordInput = (EditText) view.findViewById(MResource.getIdByName(this.activity, "id", "et_user_pwd"));
        //确认密码输入框
        confirmInput = (EditText) view.findViewById(MResource.getIdByName(this.activity, "id", "et_user_pwd_two"));
        termsLayout = (LinearLayout) view.findViewById(MResource.getIdByName(this.activity, "id", "ll_user_terms"));
        backLoginLayout = (LinearLayout) view.findViewById(MResource.getIdByName(this.activity, "id", "ll_user_register_back_login"));
        loginLayout = (RelativeLayout) view.findViewById(MResource.getIdByName(this.activity, "id", "rl_login"));
        // Unless LXSDKService.orientation is 1, the form's width becomes half the floored screen
        // width, e.g. 2400 gives 1200 pixels, and portrait is set to false.
        if (LXSDKService.orientation != 1) {
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) loginLayout.getLayoutParams();
            layoutparams.width = (int) (Math.floor(ScreenUtils.getScreenWidth(this.activity)) / 2d);
            loginLayout.setLayoutParams(layoutparams);
            portrait = false;
        }


        // Only the register button is handled here; the email-register, terms and back controls
        // are wired only through setClickListener.
        loginButton.setOnClickListener(UserRegister.this);
        initRequest();

    }

    public static LoginRequest getRequest(UserRegister ur) {
        return ur.requestData;
    }

    public static SharedPreferences getPrefs(UserRegister ur) {
        return ur.prefs;
    }

    public static OnLoginListener getLoginListener() {
        return loginListener;
    }

    /**
     * Each call replaces requestData with a new request holding the device identifier, a
     * "MODEL||androidRELEASE" model string and LXSDKService's current session id. Any name,
     * password or token set earlier is discarded.
     */
    public final void initRequest() {
        requestData = new LoginRequest();
        requestData.deviceId = ChannelUtils.getDeviceIdentifier(activity);
        requestData.deviceModel = Build.MODEL + "||" + "android" + Build.VERSION.RELEASE;
        requestData.sessionId = LXSDKService.sessionId;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(this.activity, "id", "btn_login_in")) {
            String name = nameInput.getText().toString().trim();
            String pwd = passwordInput.getText().toString().trim();
            String subPwd = confirmInput.getText().toString().trim();

            Pattern chinese = Pattern.compile("[\u4e00-\u9fa5]");

            String nullUser = (String) activity.getResources().getText(MResource.getIdByName(this.activity, "string", "lx_str_user_null"));
            String nullPwd = (String) activity.getResources().getText(MResource.getIdByName(this.activity, "string", "lx_str_psw_null"));
            String errorUser = (String) activity.getResources().getText(MResource.getIdByName(this.activity, "string", "lx_str_user_error"));
            String errorPsd = (String) activity.getResources().getText(MResource.getIdByName(this.activity, "string", "lx_str_psw_error"));
            String errorSub = (String) activity.getResources().getText(MResource.getIdByName(this.activity, "string", "lx_str_sub_psw_error"));
            // The first failing check wins: empty name, empty password, name length outside 5–36
            // or with an ideograph, password length outside 6–16 or with one, then confirm
            // mismatch. A 17-character password fails on length before the confirm field is
            // compared. "abc123" with confirm "abc123 " passes because both are trimmed.
            if (TextUtils.isEmpty(name)) {
                //用户名空
                Toast.makeText(activity, nullUser, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(pwd)) {
                //密码空
                Toast.makeText(activity, nullPwd, Toast.LENGTH_SHORT).show();
            } else if (name.length() < 5 || name.length() > 36
                    || chinese.matcher(name).find()) {
                //用户名长度验证
                Toast.makeText(activity, errorUser, Toast.LENGTH_SHORT).show();
            } else if (pwd.length() < 6 || pwd.length() > 16
                    || chinese.matcher(pwd).find()) {
                //密码长度验证
                Toast.makeText(activity, errorPsd, Toast.LENGTH_SHORT).show();
            } else if (!pwd.equals(subPwd)) {
                //密码确认错误
                Toast.makeText(activity, errorSub, Toast.LENGTH_SHORT).show();
            } else {
                //用户名密码校验通过
                if (requestData == null) {
                    initRequest();
                }
                requestData.username = name;
                requestData.password = pwd;
                // Shown before the task starts; RegisterTask.onPostExecute dismisses it on every
                // outcome.
                DialogUtil.showLoading(activity, "Loading...");
                new RegisterTask().execute();
            }
        }
    }

    public View getView() {
        return view;
    }

    /**
     * Posts the filled request to the new-account call in the background and handles the reply on
     * the main thread.
     */
    private class RegisterTask extends AsyncTask<Void, Void, ApiResponse> {

        @Override
        public ApiResponse doInBackground(Void... voids) {
            // The request JSON gets an extra "s" entry of 2; a JSONException is only printed and
            // the request is still sent.
            JSONObject json = getRequest(UserRegister.this).toJson();
            try {
                json.put("s", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return NetworkClient.getInstance(activity).registerNew(json.toString());

        }

        @Override
        public void onPostExecute(ApiResponse apiResponse) {
            super.onPostExecute(apiResponse);
            try {
                DialogUtil.dismissLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a non-null reply with code 1 and non-empty data counts as success; otherwise
            // the form stays open with a toast.
            if (apiResponse != null && apiResponse.code == 1 && apiResponse.data != null && !"".equals(apiResponse.data)) {
                try {
                    JSONObject jsonObject = new JSONObject(apiResponse.data);
                    // The account name under "a" gates all saving and the login callback; if it is
                    // missing, the toast and finish below still run.
                    if (!jsonObject.isNull("a") && JSONObject.NULL != jsonObject.getString("a")) {
                        username = jsonObject.getString("a");
                        password = JsonUtils.isNullOrEmpty(jsonObject, "b") ? "" : jsonObject.getString("b");
                        getRequest(UserRegister.this).token = JsonUtils.isNullOrEmpty(jsonObject, "c") ? "" : jsonObject.getString("c");
                        // A stored entry with the same name is deleted first, so the new password
                        // replaces it.
                        if (!UserLoginStore.getInstance(activity).hasUser(username)) {
                            UserLoginStore.getInstance(activity).saveUser(username, password);
                        } else {
                            UserLoginStore.getInstance(activity).deleteUser(username);
                            UserLoginStore.getInstance(activity).saveUser(username, password);
                        }
                        //标记已不是首次安装
                        SharedPreferences.Editor editor = getPrefs(UserRegister.this).edit();
                        editor.putBoolean("isfirst_install_config", false);
                        // commit writes the flag synchronously, so it is persisted before the
                        // login listener is called.
                        editor.commit();

                        LogincallBack callBack = new LogincallBack();
                        LXSDKService.loggedIn = true;
                        LXSDKService.loginRequest = getRequest(UserRegister.this);
                        // Absent or empty fields default to 0 for the time and "" for token and
                        // uid; the token is read from "c" a second time here.
                        callBack.logintime = JsonUtils.isNullOrEmpty(jsonObject, "d") ? 0 : jsonObject.getLong("d");
                        callBack.token = JsonUtils.isNullOrEmpty(jsonObject, "c") ? "" : jsonObject.getString("c");
                        callBack.uid = JsonUtils.isNullOrEmpty(jsonObject, "e") ? "" : jsonObject.getString("e");
                        callBack.username = username;
                        // The listener comes from the static field, so it is whichever was passed
                        // to the most recent constructor.
                        getLoginListener().loginSuccess(callBack);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(activity, apiResponse.msg, Toast.LENGTH_SHORT).show();
                // Also reached after a JSONException, so a malformed success reply still closes
                // the activity.
                activity.finish();
            } else {
                String errorMsg = (String) activity.getResources().getText(MResource.getIdByName(activity, "string", "lx_str_service_error"));
                // A null reply falls back to the generic service-error string; a failed but
                // non-null reply shows the server's msg.
                Toast.makeText(activity, apiResponse != null ? apiResponse.msg : errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
