/*
 * Callback for login outcomes: loginError receives a LoginErrorMsg, and loginSuccess receives a
 * LogincallBack.
 */
package com.game.lxsdk.domain;

public interface OnLoginListener {

	public void loginError(LoginErrorMsg error);
	public void loginSuccess(LogincallBack logincallback);
}
