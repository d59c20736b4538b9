/*
 * Holds a server reply's code, data and msg. They are filled from JSON, with a default of 0 or an
 * empty string for any key that JsonUtils reports as null or empty.
 */
package app.sdk.model;

import app.net.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse implements JsonModel {
    public int code;

    public String data;

    public String msg;

    public void fillFromJson(JSONObject json) {
        try {
            this.code = JsonUtils.isNullOrEmpty(json, "code") ? 0 : json.getInt("code");
            this.data = JsonUtils.isNullOrEmpty(json, "data") ? "" : json.getString("data");
            this.msg = JsonUtils.isNullOrEmpty(json, "msg") ? "" : json.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same assignments as fillFromJson.
     */
    public void reloadFromJson(JSONObject json) {
        try {
            this.code = JsonUtils.isNullOrEmpty(json, "code") ? 0 : json.getInt("code");
            this.data = JsonUtils.isNullOrEmpty(json, "data") ? "" : json.getString("data");
            this.msg = JsonUtils.isNullOrEmpty(json, "msg") ? "" : json.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
