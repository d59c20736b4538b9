package app.sdk.model;

public class LoginInfo {
    public String username;

    public String password;

    public String channel = "aa";

    public int loginType = 2;
}
