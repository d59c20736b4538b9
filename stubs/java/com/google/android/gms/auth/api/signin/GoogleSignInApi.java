// Stand-in for Google Play services sign-in (the type of Auth.GoogleSignInApi).
// Here: turns the activity result Intent of the sign-in screen into a GoogleSignInResult.
// The Intent carries the account in the extras named by GoogleSignInAccount.EXTRA_*; a null
// Intent or one without GoogleSignInAccount.EXTRA_ID is a failed (cancelled) sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    static final int STATUS_SUCCESS = 0;
    static final int STATUS_SIGN_IN_FAILED = 12501;

    public GoogleSignInApi() {
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(GoogleSignInAccount.EXTRA_ID);
        if (id == null || id.isEmpty()) {
            return new GoogleSignInResult(null,
                    new Status(STATUS_SIGN_IN_FAILED, "sign-in cancelled or failed"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(
                id,
                data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL),
                data.getStringExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME),
                data.getStringExtra(GoogleSignInAccount.EXTRA_ID_TOKEN));
        return new GoogleSignInResult(account, new Status(STATUS_SUCCESS, "signed in"));
    }
}
