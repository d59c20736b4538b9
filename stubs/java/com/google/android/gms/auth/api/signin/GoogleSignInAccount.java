// Stand-in for Google Play services sign-in (GoogleSignInAccount).
// Here: the signed-in Google account, read from the activity result Intent that the host
// (a test acting as Google's sign-in screen) delivers for the sign-in request.
//
// Result Intent extras (all Strings):
//   EXTRA_ID           account id; required - without it the sign-in counts as failed
//   EXTRA_EMAIL        email address
//   EXTRA_DISPLAY_NAME display name
//   EXTRA_ID_TOKEN     id token
// A good result: new Intent().putExtra(EXTRA_ID, "1234").putExtra(EXTRA_EMAIL, "a@b.c")...
// A failed/cancelled result: a null Intent or an Intent without EXTRA_ID.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    public static final String EXTRA_ID = "com.google.android.gms.auth.EXTRA_ID";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.EXTRA_EMAIL";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.EXTRA_DISPLAY_NAME";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.EXTRA_ID_TOKEN";

    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String id, String email, String displayName, String idToken) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }
}
