// Stand-in for Google Play services sign-in (com.google.android.gms.auth.api.Auth).
// Here: only the entry point Auth.GoogleSignInApi, which reads a sign-in result from the
// activity result Intent that the host (acting as Google's sign-in screen) delivered.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
