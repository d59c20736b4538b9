/*
 * Hosts a web game in a full-screen WebView that opens only after an SDK login has been checked by
 * a server. onCreate restores the two server addresses from the Intent, builds a six-digit random,
 * sets up the WebView and its bridge, then starts toLogin. A successful login stores username,
 * token and uid; loginCheck sends uid and token to the check-login address, and only a status of 1
 * lets loadGame build the game address from those fields and the random. The page calls back
 * through the jsbridge methods: roleInfo and payPurch parse JSON into the role and pay fields,
 * which go to the SDK's report and payment calls. The SDK float view follows the activity
 * lifecycle, and a logout listener reopens login.
 */
package com.zenbelix.wzcq.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.game.lxsdk.LXSDKManager;
import com.game.lxsdk.domain.LoginErrorMsg;
import com.game.lxsdk.domain.LogincallBack;
import com.game.lxsdk.domain.LogoutCallMsg;
import com.game.lxsdk.domain.OnLoginListener;
import com.game.lxsdk.domain.OnLogoutListener;
import com.game.lxsdk.domain.OnPaymentListener;
import com.game.lxsdk.domain.PaymentCallbackInfo;
import com.game.lxsdk.domain.PaymentErrorMsg;
import com.google.gson.Gson;
import com.zenbelix.wzcq.R;
import com.zenbelix.wzcq.been.CheckLoginBeen;
import com.zenbelix.wzcq.been.PayInfoBeen;
import com.zenbelix.wzcq.been.RoleInfoBeen;
import com.zenbelix.wzcq.utils.PackageUtils;

import java.io.IOException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class GameActivity extends AppCompatActivity {
    String TAG = "GameActivity";
    public LXSDKManager sdkmanager;
    private LinearLayout mLProgressBar;
    private WebView mWebview;
    //demo当前的版本
    private int mLocalVersionCode;
    /**
     * Static so that start can set these before the activity exists; onCreate then overwrites both
     * from the Intent extras, so start must put the same values in both places.
     */
    private static String mCheckLoginUrl;
    private static String mGameUrl;
    /**
     * Role fields are filled by getRoleInfo and read right after by roleInfo; mServerid and
     * mActorid hold the numeric bean values converted with String.valueOf.
     */
    private int mUserLevel;
    private String mActorid;
    private String mServerid;
    private String mUserServer;
    private String mActorname;
    /**
     * Every pay_ field is overwritten by getPayInfo on each payPurch call and read by goPay, so
     * the values only last until the next purchase request.
     */
    private String pay_desc;
    private String pay_amount;
    private String pay_subject;
    private String pay_productId;
    private String pay_extrasParams;
    private int pay_serverId;
    private int pay_userRoleId;
    private String pay_userRoleName;
    private String pay_userServer;
    private ImageView mIvLoginBg;
    /**
     * Stays empty until a login callback sets it; loadGame appends it to the game address as it
     * is, without URL encoding.
     */
    private String mUsername = "";
    private String mToken;
    private String mUid;
    private String url;
    private String randoms;
    /**
     * Set once per onCreate by getRandoms; a new login after logout reuses the same value, because
     * getRandoms runs only from onCreate.
     */
    private String mRandom;
    private String mGameLoadUrl;

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game);
        // 进程被回收后重建时静态地址已丢失，从 Intent 中取回
        mCheckLoginUrl = getIntent().getStringExtra("check_login_url");
        mGameUrl = getIntent().getStringExtra("game_url");
        // Must run before any login can finish, because loadGame reads mRandom; it also records
        // the app's version code.
        getRandoms();

        sdkmanager = LXSDKManager.getInstance(getApplicationContext());
        sdkmanager.setIsPortrait(1);
        mWebview = (WebView) findViewById(R.id.wv_game);
        mLProgressBar = (LinearLayout) findViewById(R.id.ll_progress_ba);

        //参数设置
        mWebview.getSettings().setJavaScriptEnabled(true);// 支持js
        mWebview.getSettings().setSaveFormData(false);// 不保存表单数据
        mWebview.getSettings().setSavePassword(false);// 不保存密码数据
        mWebview.getSettings().setSupportZoom(true);//设置可以支持缩放
        mWebview.getSettings().setDomStorageEnabled(true);//启用DOM存储
        mWebview.getSettings().setBuiltInZoomControls(true);//设置缩放按钮
        mWebview.getSettings().setDisplayZoomControls(false);//设置缩放按钮隐藏
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setBlockNetworkImage(false);
        // 不允许 https 网页加载 http 资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 将本类以 jsbridge 名称暴露给网页，供 js 调用 @JavascriptInterface 方法
        mWebview.addJavascriptInterface(this, "jsbridge");
        // Only shows or hides mLProgressBar; navigation rules come from MyWebViewClient, which is
        // installed later by loadGame.
        mWebview.setWebChromeClient(new MyWebChromeClient());
        //设置退出登陆监听
        OnLogoutListener logoutListener = new OnLogoutListener() {
            @Override
            public void logoutcallback(LogoutCallMsg logoutcallmsg) {
                // After a logout the login screen opens with false as the second argument, not
                // toLogin's true. Success takes the same path as toLogin into loginCheck and
                // reloads the game, but any error here closes the activity.
                Toast.makeText(getApplication(), logoutcallmsg.msg, Toast.LENGTH_LONG).show();
                sdkmanager.showLogin(GameActivity.this, false, new OnLoginListener() {
                    //登录结果回调暴露
                    @Override
                    public void loginSuccess(LogincallBack callBack) {
                        Log.e("mytest", "mytest=====" + callBack.uid);
                        sdkmanager.showFloatView();
                        mUsername = callBack.username;
                        mToken = callBack.token;
                        mUid = callBack.uid;
                        loginCheck();
                    }

                    @Override
                    public void loginError(LoginErrorMsg loginerrormsg) {
                        Log.e("logoutcallback", "loginError=====" + "code:" + loginerrormsg.code + " msg:" + loginerrormsg.msg);
                        finish();
                    }
                });
            }
        };

        // Registered before toLogin, so a logout at any point in the session returns to this
        // listener's login flow.
        sdkmanager.SetLogoutListener(logoutListener);
        toLogin();
    }

    //去登陆
    private void toLogin() {
        Log.e(TAG, "toLogin");
        sdkmanager.showLogin(GameActivity.this, true, new OnLoginListener() {
            //登录结果回调暴露
            @Override
            public void loginSuccess(LogincallBack callBack) {
                Log.e("mytest", "loginSuccess" + callBack);
                mUsername = callBack.username;
                mToken = callBack.token;
                mUid = callBack.uid;
                Log.e(TAG, "登录成功loginSuccess logintime = " + callBack.logintime + " username = " + callBack.username + " mUid = " + mUid);
                loginCheck();
            }

            @Override
            public void loginError(LoginErrorMsg loginerrormsg) {
                Log.e(TAG, "登录失败" + "loginErrorcode:" + loginerrormsg.code + " msg:" + loginerrormsg.msg);
                // Example: code 2 closes the activity; any other code, such as 1, only shows a
                // toast and leaves the activity open with no game loaded and no retry started
                // here.
                if (loginerrormsg.code == 2) {
                    Log.e(TAG, "登录失败 " + "登录取消1");
                    finish();
                } else {
                    Toast.makeText(GameActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "登录失败 " + "登录取消2");
                }
            }
        });
    }

    //登陆验证
    private void loginCheck() {
        Log.e(TAG, "登录校验mCheckLoginUrl:" + mCheckLoginUrl);
        // OkHttp delivers both callbacks on a background thread, which is why every UI change
        // below goes through runOnUiThread.
        OkHttpClient client = new OkHttpClient();
        // Example: uid 42 and token abc give "<check address>?uid=42&token=abc"; values are not
        // URL-encoded, and the log line below leaves the token out.
        url = mCheckLoginUrl + "?uid=" + mUid + "&token=" + mToken;
        Log.e(TAG, "url_____" + mCheckLoginUrl + "?uid=" + mUid);
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GameActivity.this, "error", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once and parsed with Gson. Only status 1 continues. Any other
                // status is only logged, so the WebView stays unloaded and the user sees no
                // message.
                String string = response.body().string();
                Log.e(TAG, "string：" + string);

                CheckLoginBeen checkLoginBeen = new Gson().fromJson(string, CheckLoginBeen.class);
                String data = checkLoginBeen.getData();
                int status = checkLoginBeen.getStatus();
                if (status == 1) {
                    Log.e(TAG, "校验成功");
                    Log.e(TAG, "data" + data);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // WebView calls must run on the UI thread; showing the WebView,
                            // loading the game and showing the float view happen together only
                            // after the check passes.
                            mWebview.setVisibility(View.VISIBLE);
                            loadGame();
                            sdkmanager.showFloatView();
                        }
                    });
                } else {
                    Log.e(TAG, "校验失败");
                }

            }
        });
    }

    @Override
    protected void onStop() {
        // The float view is removed in onStop and shown again in onResume, so it appears only
        // while the activity is visible; onResume shows it even before login has finished.
        sdkmanager.removeFloatView();
        super.onStop();
    }

    @Override
    protected void onResume() {
        sdkmanager.showFloatView();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the SDK manager's resources when the activity is destroyed.
        sdkmanager.recycle();
        super.onDestroy();
    }

    //1\事件埋点进入
    @JavascriptInterface
    public void enterGame(String objects) {
        // Called from page script on a WebView background thread; it only logs the payload.
        Log.e("wj____", "事件埋点进入游戏Objects：" + objects);
    }

    //2\事件埋点角色信息变更
    @JavascriptInterface
    public void roleInfo(String objects) {
        Log.e("wj____", "事件埋点角色信息Objects：" + objects);
        // Fields are updated first so the JSON below carries the new values. A Gson parse error in
        // getRoleInfo is thrown before the try and is not caught here; errors from put or
        // submitExtendData are caught and logged.
        getRoleInfo(objects);
        try {
            Log.e(TAG, "getInstance");
            JSONObject jsonObject = new JSONObject();
            //用户现在所在区服
            jsonObject.put("service", mUserServer);
            //用户当前的角色名
            jsonObject.put("role", mActorname);
            //用户现在的等级
            jsonObject.put("grade", mUserLevel);
            // 角色的区服ID（区号）
            jsonObject.put("serverid", mServerid);
            //角色的ID
            jsonObject.put("roleid", mActorid);
            Log.e(TAG, "上报信息：" + "service：" + mUserServer + "role" + mActorname + "grade" + mUserLevel + "serverid" + mServerid + "roleid" + mActorid);
            LXSDKManager.getInstance(GameActivity.this).submitExtendData(1, jsonObject);
        } catch (Exception e) {
            Log.e(TAG, "异常" + e);
        }

    }

    private void getRoleInfo(String objects) {
        // Gson maps the JSON keys to RoleInfoBeen fields, and the getters supply all five role
        // fields in one pass.
        RoleInfoBeen roleInfoBeen = new Gson().fromJson(objects, RoleInfoBeen.class);
        mActorname = roleInfoBeen.getActorname();
        mUserLevel = roleInfoBeen.getUserLevel();
        mUserServer = roleInfoBeen.getUserServer();
        mServerid = String.valueOf(roleInfoBeen.getServerid());
        mActorid = String.valueOf(roleInfoBeen.getActorid());
    }

    //3\事件埋点充值事件
    @JavascriptInterface
    public void payPurch(String objects) {
        Log.e("wj____", "事件埋点充值事件Objects：" + objects);
        // Order matters: getPayInfo must fill the pay fields before goPay reads them.
        getPayInfo(objects);
        goPay();
    }

    private void goPay() {
        // TextUtils.isEmpty treats both null and "" as empty. Example: userRoleId 0 with amount
        // "6" shows the toast and nothing is paid; userRoleId 5 with amount "6" opens the SDK
        // payment.
        if (pay_userRoleId == 0 || TextUtils.isEmpty(pay_amount)) {
            Toast.makeText(this, "支付参数为空", Toast.LENGTH_SHORT).show();
        } else {
            // The numeric ids become strings, and the argument order follows showPay's parameter
            // list. Both callbacks only log, so nothing here reports the result to the page.
            sdkmanager.showPay(this, String.valueOf(pay_userRoleId), pay_amount, String.valueOf(pay_serverId), pay_subject, pay_desc, pay_extrasParams, pay_productId, pay_userRoleName, pay_userServer, new OnPaymentListener() {
                @Override
                public void paymentSuccess(PaymentCallbackInfo paymentcallbackinfo) {
                    Log.e(TAG, "paymentSuccess:充值金额数：" + paymentcallbackinfo.money + " 消息提示：" + paymentcallbackinfo.msg);

                }

                @Override
                public void paymentError(PaymentErrorMsg paymenterrormsg) {
                    Log.e(TAG, "paymentError:充值失败：" + "code:" + paymenterrormsg.code + "  ErrorMsg:" + paymenterrormsg.msg + "  预充值的金额：" + paymenterrormsg.money);
                }
            });
        }
    }

    private void getPayInfo(String objects) {
        // The values come straight from the bean getters; each call replaces all nine pay fields.
        PayInfoBeen payInfoBeen = new Gson().fromJson(objects, PayInfoBeen.class);
        pay_userRoleId = payInfoBeen.getUserRoleId();
        pay_amount = payInfoBeen.getAmount();
        pay_serverId = payInfoBeen.getServerId();
        pay_userRoleName = payInfoBeen.getUserRoleName();
        pay_desc = payInfoBeen.getDesc();
        pay_extrasParams = payInfoBeen.getExtrasParams();
        pay_productId = payInfoBeen.getProductId();
        pay_userServer = payInfoBeen.getUserServer();
        pay_subject = payInfoBeen.getSubject();
    }

    // 加载游戏接口
    private void loadGame() {
        // Example: username "a", uid "42" and random "031947" give "<game
        // address>?username=a&uid=42&random=031947". A new MyWebViewClient is installed on each
        // call, replacing the previous one.
        mGameLoadUrl = mGameUrl + "?username=" + mUsername + "&uid=" + mUid + "&random=" + mRandom;
        mWebview.loadUrl(mGameLoadUrl);
        Log.e(TAG, "mGameLoadUrl:" + mGameLoadUrl);
        mWebview.setWebViewClient(new MyWebViewClient());
    }

    //生成6位随机数作为random
    private void getRandoms() {
        // Each of the six steps adds one digit from 0 to 9 to a string, so leading zeros are kept:
        // 0,3,1,9,4,7 becomes "031947".
        Random random = new Random();
        randoms = "";
        for (int i = 0; i < 6; i++) {
            randoms += random.nextInt(10);
        }
        Log.e("随机数：", randoms);
        mRandom = randoms;
        Log.e(TAG, "mRandom:" + mRandom);
        //获取version code 本地的版本号
        mLocalVersionCode = PackageUtils.getVersionCode(this);
        Log.e(TAG, "本地版本mLocalVersionCode：" + mLocalVersionCode);
    }

    /**
     * Callers must open the activity through this method (or supply both extras). Otherwise
     * onCreate reads missing extras and sets both static addresses to null.
     */
    public static void start(Context context, String mCheckLoginUrl, String mGameUrl) {
        GameActivity.mCheckLoginUrl = mCheckLoginUrl;
        GameActivity.mGameUrl = mGameUrl;
        context.startActivity(new Intent(context, GameActivity.class)
                .putExtra("check_login_url", mCheckLoginUrl).putExtra("game_url", mGameUrl));
        Log.e("页面传值", "mCheckLoginUrl:" + GameActivity.mCheckLoginUrl + "mGameUrl：" + GameActivity.mGameUrl);
    }

    //根据网页加载进度显示或隐藏加载界面
    class MyWebChromeClient extends WebChromeClient {
        //显示加载界面
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.e("webview___", "onProgressChangednewProgress:" + newProgress);
            // Example: progress 45 shows the loading layout; 100 hides it again.
            if (newProgress >= 100) {
                mLProgressBar.setVisibility(View.GONE);
            } else {
                mLProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        // 文件选择回调，仅记录日志
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // All three overloads pass to the private one-argument version, which only logs the
            // callback it receives.
            openFileChooser(uploadMsg);
            Log.e("webview___", "openFileChooseruploadMsg1:" + uploadMsg);
        }

        private void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.e("webview___", "openFileChooseruploadMsg2:" + uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg);
            Log.e("webview___", "openFileChooseruploadMsg3:" + uploadMsg);
        }
    }

    //WebViewClient就是帮助WebView去处理一些页面控制和请求通知
    class MyWebViewClient extends WebViewClient {
        //游戏站点的跳转地址在当前webview内加载，其他站点交给外部浏览器
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A link whose host equals mGameUrl's host stays in this WebView; any other host goes
            // to an external app through openOutside.
            if (isGameSite(request.getUrl())) {
                view.loadUrl(request.getUrl().toString());
            } else {
                openOutside(request.getUrl());
            }
            // True in both branches because the game-site branch loads the page itself with
            // view.loadUrl; the String overload below instead returns false and lets WebView load
            // it.
            return true;
        }

        private boolean isGameSite(Uri uri) {
            // TextUtils.equals handles null, and two null hosts compare equal, so a host-less link
            // matches when mGameUrl has no host either.
            return TextUtils.equals(uri.getHost(), Uri.parse(mGameUrl).getHost());
        }

        private void openOutside(Uri uri) {
            // startActivity throws ActivityNotFoundException when no app handles the view Intent;
            // it is caught here, so the link is only logged.
            try {
                openBrowser(uri.toString());
            } catch (ActivityNotFoundException e) {
                Log.e("WebView", "无法打开：" + uri);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e("WebView", "开始访问网页");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Returning false lets WebView load game-site addresses itself; every other address is
            // handed to openOutside and blocked here with true.
            if (isGameSite(Uri.parse(url))) {
                return false;
            }
            openOutside(Uri.parse(url));
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("WebView", "访问网页结束");

        }
    }

    //用户主动打开浏览
    @JavascriptInterface
    public void openBrowser(String string) {
        Log.e("openBrowser", "string:" + string);
        // Reachable both from page script and from openOutside; only the openOutside path catches
        // ActivityNotFoundException, so a call from script with no matching app lets it propagate.
        Uri uri = Uri.parse(string);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

}
