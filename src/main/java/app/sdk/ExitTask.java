/*
 * Logs the current user out. The background step sends LXSDKService.loginRequest in brief JSON
 * form; the main-thread step then marks the service stopped, removes the float view and stops
 * LXSDKService.
 */
package app.sdk;

import app.net.util.NetworkClient;

import android.content.Intent;
import android.os.AsyncTask;

import com.game.lxsdk.LXSDKManager;
import com.game.lxsdk.LXSDKService;

import org.json.JSONObject;

public class ExitTask extends AsyncTask<Void, Void, Void> {
    public final LXSDKManager manager;

    public ExitTask(LXSDKManager mgr) {
        manager = mgr;
    }

    @Override
    public Void doInBackground(Void... params) {
        JSONObject json = LXSDKService.loginRequest.toBriefJson();
        NetworkClient.getInstance(LXSDKManager.acontext).logout(json.toString());
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The logout response is not examined before this shutdown.
        LXSDKService.isRunning = false;
        manager.removeFloatView();
        Intent intent = new Intent(LXSDKManager.acontext, LXSDKService.class);
        LXSDKManager.acontext.stopService(intent);
    }

}
