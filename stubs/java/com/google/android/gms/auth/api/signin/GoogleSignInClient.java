// Stand-in for Google Play services sign-in (GoogleSignInClient).
// Here: builds the Intent that opens the sign-in screen. No Google screen exists: the host
// (a test) plays that screen, sees the request below and delivers the activity result
// (see GoogleSignInAccount for the result extras).
//
// Sign-in Intent: action ACTION_SIGN_IN, extras
//   EXTRA_SERVER_CLIENT_ID  String, the client id passed to requestIdToken (absent if none)
//   EXTRA_REQUEST_ID        boolean, the account id was requested
//   EXTRA_REQUEST_EMAIL     boolean, the email was requested
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.EXTRA_SERVER_CLIENT_ID";
    public static final String EXTRA_REQUEST_ID = "com.google.android.gms.auth.EXTRA_REQUEST_ID";
    public static final String EXTRA_REQUEST_EMAIL = "com.google.android.gms.auth.EXTRA_REQUEST_EMAIL";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        if (options.getServerClientId() != null) {
            intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        }
        intent.putExtra(EXTRA_REQUEST_ID, options.isIdRequested());
        intent.putExtra(EXTRA_REQUEST_EMAIL, options.isEmailRequested());
        return intent;
    }
}
