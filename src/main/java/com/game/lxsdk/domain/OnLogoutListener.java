/*
 * Single-method callback that receives a LogoutCallMsg describing the outcome of a logout.
 */
package com.game.lxsdk.domain;

public interface OnLogoutListener {
     public void logoutcallback(LogoutCallMsg logoutCallMsg);

}
