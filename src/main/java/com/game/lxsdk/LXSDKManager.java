/*
 * Singleton entry point of the SDK. Loading the class loads a native library, and the first
 * getInstance call builds the manager, which starts the background service, copies key material
 * into static fields of LXSDKService and runs init. init collects device info, installs crash and
 * analytics handlers and, when online, launches a configuration load. Login and payment open
 * activities and hand over their listeners through static fields before the intent starts. Session
 * state such as the login flag and the login request lives in LXSDKService statics, which gate the
 * floating view, payment and the exit request in recycle.
 */
package com.game.lxsdk;

import app.floatwindow.FloatWindow;
import app.net.util.AnalyticsAgent;
import app.net.util.ChannelUtils;
import app.net.util.CrashHandler;
import app.net.util.Logger;
import app.net.util.TaskExecutor;
import app.sdk.ConfigLoadTask;
import app.sdk.ExitTask;
import app.sdk.ExtendDataRunnable;
import app.sdk.model.LoginInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.game.lxsdk.domain.DesDeclaration;
import com.game.lxsdk.domain.OnLoginListener;
import com.game.lxsdk.domain.OnLogoutListener;
import com.game.lxsdk.domain.OnPaymentListener;
import com.game.lxsdk.ui.ChargeActivity;
import com.game.lxsdk.ui.LoginActivity;
import com.game.lxsdk.util.NetworkImpl;

import org.json.JSONObject;

/**
 * SDK管理类<br/>
 * 不使用时要调用<code>LXSDKManager.getInstance(Context).recycle()</code>回收资源
 */
public class LXSDKManager {
    public static LXSDKManager instance;
    /**
     * Set before the constructor runs, because init reads it; later calls replace it only while it
     * is null.
     */
    public static Context acontext;
    public static OnLogoutListener onlogoutlistener;
    /**
     * Written by setIsPortrait together with LXSDKService.orientation.
     */
    public static int isPortrait;

    static {
        System.loadLibrary("lx_game");
    }

    /**
     * Key, IV and cipher key are copied into the service statics before init, so they are already
     * set when the config task is created.
     */
    public LXSDKManager(Context context) {
        LXSDKService.startServiceIfNeeded(context);
        Logger.log("inde===");
        LXSDKService.desConfig = new DesDeclaration();
        LXSDKService.desKey = LXSDKService.desConfig.getKeyValue();
        LXSDKService.desIv = LXSDKService.desConfig.getIv();
        LXSDKService.cipherKey = LXSDKService.desConfig.getK();
        Logger.log("init===");
        init();
        Logger.log("end===");
    }

    /**
     * SDK初始化入口
     */
    public static synchronized LXSDKManager getInstance(Context context) {
        Logger.log("实例化");
        // Off the main thread this only logs and carries on.
        if(Looper.myLooper()!=Looper.getMainLooper()){
            Logger.log("实例化失败,未在主线程调用");
        }
        if (instance == null) {
            acontext = context;
            instance = new LXSDKManager(context);
        }
        if(acontext == null)
            acontext = context;

        return instance;
    }

    /**
     * 初始化
     */
    private void init() {
        // Starts the service with startService even though the constructor already called
        // startServiceIfNeeded.
        Intent i = new Intent(acontext, LXSDKService.class);
        acontext.startService(i);
        CrashHandler.getInstance().init(acontext);
        //启动统计服务
        AnalyticsAgent.getInstance().init(acontext,"");
        LoginInfo deviceInfo = new LoginInfo();
        deviceInfo.deviceId = ChannelUtils.getDeviceIdentifier(acontext);
        // Model and release are joined in the form MODEL||androidRELEASE.
        deviceInfo.deviceModel = Build.MODEL+"||android"+Build.VERSION.RELEASE;
        deviceInfo.userAgent = ChannelUtils.getUserAgent(acontext);
        LXSDKService.deviceInfo = deviceInfo;
        ChannelUtils.initConfig(acontext);
        //检查网络
        if(!NetworkImpl.isNetWorkConneted(acontext)) {
            Toast.makeText(acontext, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        new ConfigLoadTask(this).execute();
    }

    /**
     * 显示登录界面
     * @param showQuickLogin 是否显示快速登录
     * @param loginlistener 登录事件监听器
     */
    public void showLogin(Context context, boolean showQuickLogin, OnLoginListener loginlistener) {
        // Stored statically so the launched LoginActivity can reach it; the intent uses acontext
        // and needs FLAG_ACTIVITY_NEW_TASK when that context is not an activity. When offline, a
        // toast appears but the same login screen still opens.
        LoginActivity.loginlistener = loginlistener;
        Logger.log("testmsg====sdkManaget---调用登录接口");
        if(!NetworkImpl.isNetWorkConneted(acontext)) {
            Toast.makeText(acontext, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(acontext, LoginActivity.class);
            intent.putExtra("isShowQuikLogin",showQuickLogin);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            acontext.startActivity(intent);
            return;
        }
        Intent intent = new Intent(acontext, LoginActivity.class);
        intent.putExtra("isShowQuikLogin", showQuickLogin);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        acontext.startActivity(intent);
    }

    /**
     * 支付调用接口<br/>
     * @param context
     * @param money 金额
     * @param attach 透传参数
     * @param paymentListener 支付完毕后通知
     */

    public void showPay(Context context, String roleid, String money, String serverId, String productName , String productDesc , String attach, String productId, String roleName, String serverName,OnPaymentListener paymentListener) {
        // 关闭悬浮窗
        removeFloatView();
        //判断

        if(!NetworkImpl.isNetWorkConneted(context)){
            Toast.makeText(context, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            return;

        }
        // The floating view has already been removed above, even when this or another check
        // returns early.
        if(!LXSDKService.loggedIn){
            Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!NetworkImpl.isNetWorkConneted(context)){
            Toast.makeText(context, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
            return;

        }
        // For example, "1.99" parses to 1.99 and is sent as a double extra; "abc", an empty string
        // or null shows the amount toast and opens nothing.
        if (money != null && !"".equals(money)) {
            double amount;
            try {
                amount = Double.parseDouble(money);
            } catch (NumberFormatException e) {
                Toast.makeText(context, "请输入金额,金额为数字", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(context, ChargeActivity.class);

            // The listener is handed over through a static field, so a later showPay replaces it.
            ChargeActivity.paymentListener = paymentListener;
            intent.putExtra("roleid", roleid);
            intent.putExtra("money", amount);
            intent.putExtra("serverid", serverId);
            intent.putExtra("productname", productName);
            intent.putExtra("productdesc", productDesc);
            intent.putExtra("fcallbackurl", "");
            intent.putExtra("attach", attach);
            intent.putExtra("productId", productId);
            intent.putExtra("roleName", roleName);
            intent.putExtra("serverName", serverName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "请输入金额,金额为数字", Toast.LENGTH_SHORT).show();
            return;
        }

    }
    /**
     * 提交玩家扩展数据
     * @param type
     * @param data
     */
    public void submitExtendData(int type, JSONObject data) {

        TaskExecutor.getInstance().execute(new ExtendDataRunnable(LXSDKManager.this, type, data));
    }
    /**
     * 设置注销监听
     * @param logoutListener 注销监听接口
     */
    public void SetLogoutListener(OnLogoutListener logoutListener) {
        // Assigns the static field, so a single listener is shared by every caller rather than
        // held per instance.
        this.onlogoutlistener = logoutListener;
    }
    /**
     * 回收资源，请在游戏退出的时候调用
     */
    public void recycle() {
        Logger.log("回收资源");
        // The exit request is sent only when a login request exists; the float view is removed and
        // the service stopped either way.
        if(null != LXSDKService.loginRequest) {
            new ExitTask(LXSDKManager.this).execute();
        }
        //关闭悬浮窗
        removeFloatView();
        //终止后台服务
        Intent i = new Intent(acontext, LXSDKService.class);
        acontext.stopService(i);

    }

    /**
     * 关闭浮点
     */
    public void removeFloatView(){
        // Does nothing before login; FloatWindow.getInstance is called with acontext ahead of the
        // static removeView.
        if(!LXSDKService.loggedIn)
            return;
        //关闭悬浮窗
        FloatWindow.getInstance(acontext);
        FloatWindow.removeView();
    }
    public void setIsPortrait(int isPortrait) {
        this.isPortrait = isPortrait;
        LXSDKService.orientation = isPortrait;
    }
    public void showFloatView(){
        // Like removeFloatView, this is skipped before login; otherwise it shows the window
        // through the FloatWindow statics.
        if(!LXSDKService.loggedIn)
            return;
        //显示悬浮窗
        Logger.log("浮点启动");
        FloatWindow.getInstance(acontext);
        FloatWindow.showView();
    }
}
