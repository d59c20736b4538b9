/*
 * Hosts the SDK login screen and drives social sign-in. onCreate wires the Facebook callback
 * manager and pushes an OfficialLoginView. On Android 6.0 and later it also requests phone-state
 * permission and may show an overlay-permission dialog. Google results arrive in onActivityResult
 * and pass through handleSignInResult. Facebook data reaches faceBookLoginUp through updateUI.
 * Both paths build a JSON request from account and device data and hand it to a login task. A
 * failed Google sign-in and a back press on the last view are reported through the static
 * loginlistener.
 */
package com.game.lxsdk.ui;

import app.login.task.CancelPermissionListener;
import app.login.task.FacebookLoginCallback;
import app.login.task.FacebookLoginTask;
import app.login.task.FacebookProfileTracker;
import app.login.task.LoginClickListener;
import app.login.task.GoogleLoginTask;
import app.login.task.OverlayPermissionListener;
import app.login.task.PermissionDialogCallback;
import app.net.util.ChannelUtils;
import app.net.util.Logger;
import app.net.util.PermissionHelper;
import app.login.LoginView;
import app.login.OfficialLoginView;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.game.lxsdk.LXSDKService;
import com.game.lxsdk.domain.LoginErrorMsg;
import com.game.lxsdk.domain.OnLoginListener;
import com.game.lxsdk.util.MResource;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * 放开登录监听
     */
    public static OnLoginListener loginlistener;

    /**
     * The private "config" preferences, read in onCreate for the first-install flag.
     */
    public SharedPreferences sp;

    /**
     * onActivityResult matches this request code to hand the returned Intent to the Google sign-in
     * parser.
     */
    public static final int CODE_LOGIN = 1001;

    /**
     * google 登录  builder
     */
    public GoogleSignInOptions mGoogleSignInOptions;

    /**
     * google login client
     */
    public GoogleSignInClient mGoogleSignInClient;
    /**
     * Created in onCreate before any Facebook result can arrive; onActivityResult forwards those
     * results to it.
     */
    public CallbackManager callbackManager;
    /**
     * Assigned by updateUI only when no Facebook profile is available yet.
     */
    public ProfileTracker mProfileTracker;
    /**
     * Built with this activity during object construction and given to both login views as their
     * click listener.
     */
    public View.OnClickListener onclick = new LoginClickListener(this);
    /**
     * Shown in onCreate on first install; cancelPermissionDialog closes it and clears the
     * reference.
     */
    public AlertDialog mPermissionDialog;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        // Registering here, before any login starts, lets the Facebook results forwarded in
        // onActivityResult reach FacebookLoginCallback.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
        sp = getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        Logger.log("loginmsg====启动loginactivity");
        // The view receives whatever loginlistener holds at this moment.
        OfficialLoginView loginView = new OfficialLoginView(this, loginlistener);
        loginView.setSocialClickListener(onclick);
        // Pushed as the first stack entry, so pressing back on it finishes the activity.
        pushView2Stack(loginView.getRootView());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permission = new String[]{Manifest.permission.READ_PHONE_STATE};
            // Runtime permissions exist only from API 23. permissionsResult is already assigned,
            // although it is declared below, because field initializers run before onCreate.
            PermissionHelper.getInstance().requestPermissions(LoginActivity.this, permission, permissionsResult);
            // The flag defaults to true, so the dialog appears whenever the key has never been
            // saved.
            if (sp.getBoolean("isfirst_install_config", true)) {
                String dialogTitle = (String) this.getResources().getText(MResource.getIdByName(getApplicationContext(), "string", "lx_str_dialog_title"));
                String dialogOpen = (String) this.getResources().getText(MResource.getIdByName(getApplicationContext(), "string", "lx_str_dialog_open"));

                mPermissionDialog = new AlertDialog.Builder(this).setMessage(dialogTitle).setPositiveButton(dialogOpen, new OverlayPermissionListener(LoginActivity.this)).setNegativeButton("取消", new CancelPermissionListener(LoginActivity.this)).create();
                mPermissionDialog.show();
            }
        }

    }

	 /*Android23+ 申请权限的结果回调*/

    public PermissionHelper.PermissionCallback permissionsResult = new PermissionDialogCallback(this);



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands every permission result to PermissionHelper, the same helper onCreate used to make
        // the request.
        PermissionHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Nulling the field after cancel makes repeated calls do nothing.
     */
    public final void cancelPermissionDialog() {
        if (mPermissionDialog != null) {
            mPermissionDialog.cancel();
            mPermissionDialog = null;
        }
    }


    /*google login*/
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A connection failure is only logged; the login listener is not told.
        Log.e("login", "error code: " + connectionResult.getErrorCode());

    }

    /**
     * Facebook请求接口
     */
    public final void updateUI() {
        boolean enableButtons = AccessToken.getCurrentAccessToken() != null;

        final Profile profile = Profile.getCurrentProfile();
        String token = AccessToken.getCurrentAccessToken().getToken();
        String uid = AccessToken.getCurrentAccessToken().getUserId();

        // With a profile present, its id and name are sent together with the access token's user
        // id and token string.
        if (enableButtons && profile != null) {


            faceBookLoginUp(profile.getId(), profile.getName(), uid, token);


        } else {

            // Without a profile yet, a tracker is created with the token already read, kept in
            // mProfileTracker and started.
            mProfileTracker = new FacebookProfileTracker(this, token);
            mProfileTracker.startTracking();

        }
    }

    /**
     * Decides by API level. Below 4.4 it always returns true, and from 4.4 to 5.1 it uses a
     * reflective AppOpsManager lookup. From 6.0 to 7.1 it relies on Settings.canDrawOverlays. From
     * 8.0 it also accepts an app-op mode of allowed or ignored, so on API 26 with canDrawOverlays
     * false but mode MODE_IGNORED the result is true.
     */
    public boolean checkFloatPermission(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.KITKAT) {//小于4.4的直接返回true
            return true;
        }
        if (sdk < Build.VERSION_CODES.M) {
            try {
                Class clazz = Class.forName("android.content.Context");
                Field declaredField = clazz.getDeclaredField("APP_OPS_SERVICE");
                declaredField.setAccessible(true);
                Object object = declaredField.get(clazz); // 获取APP_OPS_SERVICE的服务名
                // If the constant is not a String, the check gives up and returns false.
                if (!(object instanceof String)) {
                    return false;
                }
                String str = (String) object;

                Method method = clazz.getMethod("getSystemService", String.class);
                object = method.invoke(context, str);  // object 是 AppOpsManager

                clazz = Class.forName("android.app.AppOpsManager");
                //mode字段
                Field fieldMode = clazz.getDeclaredField("MODE_ALLOWED");
                fieldMode.setAccessible(true);
                // MODE_ALLOWED is read reflectively as the value that the checkOp result is
                // compared against.
                int mode = fieldMode.getInt(clazz);

                method = clazz.getMethod("checkOp", int.class, int.class, String.class);
                //OP_SYSTEM_ALERT_WINDOW
                object = method.invoke(object, 24, Binder.getCallingUid(), context.getPackageName());
                int result = (Integer) object;
                return result == mode;
            } catch (Exception e) {
                // Any reflection or invocation failure counts as no permission.
                return false;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // A missing AppOpsManager counts as not permitted.
                if (appOpsMgr == null)
                    return false;
                // checkOpNoThrow returns a mode instead of throwing for the op.
                int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName());
                return Settings.canDrawOverlays(context) || mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_IGNORED;
            } else {
                return Settings.canDrawOverlays(context);
            }
        }
    }


    /**
     * 谷歌登录界面返回 Intent
     *
     * @param result signin result
     */
    private void handleSignInResult(GoogleSignInResult result) {
        // Builds the login request and sends it through GoogleLoginTask only on success with a non-null
        // account.
        if (result.isSuccess()) {
            Log.i("robin", "成功");
            GoogleSignInAccount acct = result.getSignInAccount();
            // A successful result with a null account sends nothing and calls no listener.
            if (acct != null) {
                String personName = acct.getDisplayName();
                String personId = acct.getId();
                String idToken = acct.getIdToken();
                String email = acct.getEmail();

                JSONObject json = new JSONObject();
                String deviceToken = ChannelUtils.getDeviceIdentifier(getApplicationContext());
                // Joins model and release, e.g. model X1 with release 11 gives "X1||android11".
                String deviceInfo = Build.MODEL + "||android" + Build.VERSION.RELEASE;


                try {
                    // The fields mirror those in faceBookLoginUp, with the email as "a" and the
                    // Google id token as "k".
                    json.put("a", email);
                    json.put("b", "");
                    json.put("c", 2);
                    json.put("d", LXSDKService.channelId);
                    json.put("e", deviceToken);
                    json.put("f", LXSDKService.sessionId);
                    json.put("g", LXSDKService.appId);
                    json.put("h", deviceInfo);
                    json.put("i", personName);
                    json.put("j", personId);
                    json.put("k", idToken);
                    json.put("s", 2);
                } catch (JSONException e) {
                    // A JSONException is only printed; the task below still runs with whatever
                    // fields were put before it.
                    e.printStackTrace();
                }
                new GoogleLoginTask(LoginActivity.this, json).execute();


            }

        } else {

            // Failure reports code -1 to the listener and also shows a short toast.
            LoginErrorMsg loginErrorMsg = new LoginErrorMsg(-1, "Login Fail");
            loginlistener.loginError(loginErrorMsg);
            Toast.makeText(getApplicationContext(), "Login Fail", Toast.LENGTH_SHORT).show();
            Log.i("robin", "没有成功" + result.getStatus());
        }
    }

    /**
     * 通过拿到的token请求服务器后台并判断登录情况
     */
    public final void faceBookLoginUp(String profileId, String profileName, String userId, String token) {

        // Carries the Facebook profile id as "a", the profile name as "i", the user id as "j" and
        // the token as "k", plus the same device and SDK fields as the Google request.
        JSONObject jsonObject = new JSONObject();
        String deviceToken = ChannelUtils.getDeviceIdentifier(getApplicationContext());
        String deviceInfo = Build.MODEL + "||android" + Build.VERSION.RELEASE;
        try {
            jsonObject.put("a", profileId);
            jsonObject.put("b", "");
            jsonObject.put("c", 2);
            jsonObject.put("d", LXSDKService.channelId);
            jsonObject.put("e", deviceToken);
            jsonObject.put("f", LXSDKService.sessionId);
            jsonObject.put("g", LXSDKService.appId);
            jsonObject.put("h", deviceInfo);
            jsonObject.put("i", profileName);
            jsonObject.put("j", userId);
            jsonObject.put("k", token);
            jsonObject.put("s", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("loginmsg", "loginmsg==uid-" + userId);
        // The request is sent even if building the JSON failed partway.
        new FacebookLoginTask(LoginActivity.this, jsonObject).execute();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("loginmsg==", "loginmsg===resultCode==" + resultCode);
        Log.d("loginmsg==", "loginmsg===CODE_LOGIN==" + requestCode);
        // The three request-code checks are separate ifs, each handling only its own result; code
        // 1002 pushes a LoginView over the current view.
        if (requestCode == 1002) {
            LoginView loginView = new LoginView(this, loginlistener);
            loginView.setClickListener(onclick);
            pushView2Stack(loginView.getView());
        }
        if (requestCode == CODE_LOGIN) {
            // Extracts the Google sign-in result from the returned Intent before it is handled.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
        //Facebook 回调
        if (requestCode == 64206) {

            // CallbackManager passes the result to the FacebookLoginCallback registered in
            // onCreate.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }


    }

    @Override
    public void onBackPressed() {
        // On a covered view, back only returns to the view below it.
        if (!isTop()) {
            popViewFromStack();
        } else {
            // On the last view this finishes the activity and then always reports cancel code 2,
            // with no paid-flag check like the one in ChargeActivity.
            popViewFromStack();
            LoginErrorMsg loginErrorMsg = new LoginErrorMsg(2, "取消登录");
            loginlistener.loginError(loginErrorMsg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
