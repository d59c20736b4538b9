// Stand-in for Google Play services sign-in (GoogleSignInResult).
// Here: the outcome read by Auth.GoogleSignInApi.getSignInResultFromIntent: an account on
// success, no account on failure, and a printable Status in both cases.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public final class GoogleSignInResult {
    private final GoogleSignInAccount signInAccount;
    private final Status status;

    GoogleSignInResult(GoogleSignInAccount signInAccount, Status status) {
        this.signInAccount = signInAccount;
        this.status = status;
    }

    /**
     * Success here means only that an account is present; Play services decides it from the Status
     * instead.
     */
    public boolean isSuccess() {
        return signInAccount != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return signInAccount;
    }

    public Status getStatus() {
        return status;
    }
}
