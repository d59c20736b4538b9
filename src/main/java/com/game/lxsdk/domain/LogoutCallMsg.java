/*
 * Holds a logout code and its reason text, both set by the constructor and publicly writable.
 */
package com.game.lxsdk.domain;

public class LogoutCallMsg{
	
	/**登出的错误码*/
	public int code;
    /**登出的错误原因*/
	public String msg;
	
	public LogoutCallMsg (int code, String msg){
		this.code = code;
		this.msg = msg;
	}
}
