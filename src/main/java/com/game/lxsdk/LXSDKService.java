/*
 * Background service whose static fields hold process-wide SDK state, such as the login flag,
 * session ids, key material, device info and the login request, which the manager and other
 * classes read and write. startServiceIfNeeded looks for a running instance and otherwise starts
 * one, using startForegroundService from Android O on. Each start command promotes the service to
 * the foreground with a notification and asks the system to recreate the service if it is killed.
 * Binding is not supported.
 */
package com.game.lxsdk;

import app.net.util.Logger;
import app.sdk.model.ImageConfig;
import app.sdk.model.LoginInfo;
import app.sdk.model.LoginRequest;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.game.lxsdk.domain.DesDeclaration;
import com.game.lxsdk.util.MResource;

import java.util.List;

/**
 * SDK后台服务<br>
 *
 */
public class LXSDKService extends Service {
    public static boolean loggedIn;
    public static String userId;
    public static String sessionId;
    public static String sessionKey;
    /**
     * Defaults to 1 until setIsPortrait overwrites it.
     */
    public static int orientation = 1;
    public static char[] cipherKey;
    public static byte[] desKey;
    public static byte[] desIv;
    public static DesDeclaration desConfig;
    public static LoginInfo deviceInfo;
    public static ImageConfig imageConfig;
    public static Context serviceContext;
    public static LoginRequest loginRequest;
    public static String appId;
    public static String gameId;
    public static String channelId;
    public static boolean isRunning;

    /**
     * 服务是否运行
     */
    public static boolean isServiceRunning(Context context) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List lists = am.getRunningServices(Integer.MAX_VALUE);
        if (lists == null || lists.size() == 0) {
            isRunning = false;
        } else {
            // Matches entries by class name; a null or empty list counts as not running.
            for (int i = 0; i < lists.size(); i++) {
                if (((ActivityManager.RunningServiceInfo) lists.get(i)).service.getClassName()
                        .equals(LXSDKService.class.getName())) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }
    /**
     * 当服务没有运行 启动服务
     * @param context
     */
    public static void startServiceIfNeeded(Context context) {
        Logger.log("Service==启动");
        if (!isServiceRunning(context)) {
            // Only set when this call starts the service.
            serviceContext = context;
            Intent i = new Intent(context, LXSDKService.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                context.startForegroundService(i);
            }else {
                context.startService(i);
            }
        }
        Logger.log("Service==结束");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startWork();
        // START_STICKY asks the system to restart the service after it is killed, calling
        // onStartCommand again with a null intent.
        return Service.START_STICKY;

    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void startWork() {
        // startForegroundService obliges the service to go to the foreground
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating a channel with the same id does not duplicate it, so repeated starts may
            // call this each time.
            NotificationChannel channel = new NotificationChannel("lx_sdk", "LXSDK", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new Notification.Builder(this, channel.getId());
        }
        // The small icon is resolved by resource name.
        builder.setSmallIcon(MResource.getIdByName(this, "drawable", "lx_client_float_1"));
        // startForeground requires a non-zero notification id, and reusing 1 updates the same
        // notification on each start.
        startForeground(1, builder.build());
    }
}
