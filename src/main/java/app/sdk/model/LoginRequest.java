/*
 * Holds a user's login details and serializes them to JSON with single-letter keys, adding the
 * channel and app ids from LXSDKService.
 */
package app.sdk.model;

import com.game.lxsdk.LXSDKService;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest implements JsonModel {
    public String username;

    public String password;

    public String token;

    public int loginType = 2;

    public String deviceId;

    public String deviceModel;

    public String sessionId;

    /**
     * Keys run from "a" to "h": username, password, loginType, channelId, deviceId, sessionId,
     * appId, deviceModel.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject();
            json.put("a", username);
            json.put("b", password);
            json.put("c", loginType);
            json.put("d", LXSDKService.channelId);
            json.put("e", deviceId);
            json.put("f", sessionId);
            json.put("g", LXSDKService.appId);
            json.put("h", deviceModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Omits the password and device model, so the keys shift: here "b" is loginType, not password,
     * and "f" is appId.
     */
    public JSONObject toBriefJson() {
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject();
            json.put("a", username);
            json.put("b", loginType);
            json.put("c", LXSDKService.channelId);
            json.put("d", deviceId);
            json.put("e", sessionId);
            json.put("f", LXSDKService.appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
