// Stand-in for the Facebook Android SDK (com.facebook.login.LoginResult).
// Here: what FacebookCallback.onSuccess receives; it holds the new access token (the project
// reads the token through AccessToken.getCurrentAccessToken instead).
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
