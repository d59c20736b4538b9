/*
 * Holds device details, defaulting the user agent to "aa" and the login type to 2.
 */
package app.sdk.model;

public class LoginInfo {
    public String deviceId;

    public String deviceModel;

    public String userAgent = "aa";

    public int loginType = 2;
}
