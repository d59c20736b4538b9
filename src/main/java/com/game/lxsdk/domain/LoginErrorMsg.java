/*
 * Holds a login error code and message, both set by the constructor and left publicly writable.
 */
package com.game.lxsdk.domain;

public class LoginErrorMsg{
	
	/**登录错误值*/
	public int code;
    /**登录错误信息*/
	public String msg;
	
	public LoginErrorMsg (int code, String msg){
		this.code = code;
		this.msg = msg;
	}
}
