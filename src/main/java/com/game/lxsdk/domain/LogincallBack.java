package com.game.lxsdk.domain;

/**
 * Login success data passed to OnLoginListener.loginSuccess; every field is public and set by the
 * caller.
 */
public class LogincallBack {
	/**用户名*/
	public String username;
	/**用户id*/
	public String uid;
	/**token*/
	public String token;
	/**登录的时间*/
	public long logintime;
}
