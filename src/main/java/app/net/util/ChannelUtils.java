/*
 * Reads SDK configuration at startup: the app id from manifest meta-data and a channel tag from
 * marker entries inside the installed APK. It also builds a device identifier and a user agent
 * string. initConfig fills the static appId, gameId and channelId of LXSDKService and pins the
 * first channel it sees in the "config" preferences. Device identifiers prefer hardware ids and
 * fall back to a random UUID kept in the "uuid" preferences.
 */
package app.net.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.game.lxsdk.LXSDKService;

import java.io.IOException;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {
    /**
     * Scans the APK zip for entries under META-INF/gamechannel and returns the text after the
     * first underscore of the chosen entry, or else the whole entry name, or "default" when no
     * entry matches.
     */
    public static String getChannel(Context cot) {
        Logger.log("获取配置");
        String sourceDir = cot.getApplicationInfo().sourceDir;
        String ret = "default";
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(sourceDir);
            int count = 0;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while(entries.hasMoreElements()) {
                String entry = entries.nextElement().getName();
                if(entry.startsWith("META-INF/gamechannel")) {
                    ret = entry;
                    ++count;
                }

                // The scan stops at the second match, so with two or more matches ret holds the
                // second one, otherwise the only one.
                if(count == 2) {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(null != zipFile) {
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // For META-INF/gamechannel_abc the split gives "abc"; with no underscore, or nothing after
        // it, the whole entry name is returned instead.
        String[] arr = ret.split("_");
        return !"".equals(ret) && null != ret && arr.length > 1 && !"".equals(arr[1])?arr[1]:ret;
    }

    public static void initConfig(Context context) {
        PackageManager pm = context.getPackageManager();

        try {
            SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // Without meta-data nothing is set, so the LXSDKService fields keep their earlier
            // values.
            if(metaData != null) {
                // From Bundle
                LXSDKService.appId = metaData.getInt("LX_APPID") + "";
                LXSDKService.channelId = "default";
                LXSDKService.gameId = LXSDKService.appId;

                // From Apk Source
                String channelValue = getChannel(context);
                if(channelValue != null && !"".equals(channelValue)) {
                    // A channel saved on an earlier run wins over the current APK's channel; only
                    // the first run stores it, with commit so the write is synchronous.
                    String v = sp.getString("spagent", "");
                    if(v != null && !"".equals(v)) {
                        LXSDKService.channelId = v;
                    } else {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("spagent", channelValue);
                        editor.commit();
                        LXSDKService.channelId = channelValue;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    // Prefers the IMEI, then the SIM serial number, then a stored random UUID.
    public static String getDeviceIdentifier(Context context) {
        // The result always starts with "a", then a tag and its value: "imei" with the device id,
        // "sn" with the SIM serial, or "id" with the stored UUID.
        StringBuilder sb = new StringBuilder();
        sb.append("a");

        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            String meid = "";
            String simSerialNumber = "";
            // Without READ_PHONE_STATE both ids stay empty, so the UUID branch is taken.
            if(result != PackageManager.PERMISSION_GRANTED) {

            } else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    telephonyManager.getMeid();
                } else {
                    telephonyManager.getDeviceId();
                }

                meid = telephonyManager.getDeviceId();
                simSerialNumber = telephonyManager.getSimSerialNumber();
            }

            if(!TextUtils.isEmpty(meid)) {
                sb.append("imei");
                sb.append(meid);
            } else if(!TextUtils.isEmpty(simSerialNumber)) {
                sb.append("sn");
                sb.append(simSerialNumber);
            } else {
                String uuid = getUuid(context);
                if(!TextUtils.isEmpty(uuid)) {
                    sb.append("id");
                    sb.append(uuid);
                }
            }
        } catch (Exception e) {
            // Any exception falls back to "id" plus the stored UUID.
            e.printStackTrace();
            sb.append("id");
            sb.append(getUuid(context));
        }

        return sb.toString();
    }

    /**
     * Returns the UUID stored under "uuid", creating and committing a random one on first use so
     * later calls return the same value.
     */
    public static String getUuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
        String uuid = sp != null?sp.getString("uuid", ""):null;
        if(TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).commit();
        }

        return uuid;
    }

    /**
     * Builds a throwaway WebView just to read its default user agent; WebView has to be created on
     * the main thread.
     */
    public static String getUserAgent(Context cot) {
        WebView webview = new WebView(cot);
        webview.layout(0, 0, 0, 0);
        WebSettings settings = webview.getSettings();
        return settings.getUserAgentString();
    }
}
