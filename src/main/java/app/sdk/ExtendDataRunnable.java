/*
 * Packages an extended-data upload, a type number plus a JSON object, as a Runnable that sends
 * them through NetworkClient when run.
 */
package app.sdk;

import app.net.util.NetworkClient;

import com.game.lxsdk.LXSDKManager;

import org.json.JSONObject;

public class ExtendDataRunnable implements Runnable {
    public final LXSDKManager manager;
    public final int type;
    public final JSONObject data;

    public ExtendDataRunnable(LXSDKManager mgr, int t, JSONObject j) {
        manager = mgr;
        type = t;
        data = j;
    }

    @Override
    public void run() {
        NetworkClient.getInstance(LXSDKManager.acontext).uploadExtInfo(type, data);
    }

}
