// Stand-in for Google Play services sign-in (GoogleSignInOptions).
// Here: records what the app asks for (id token for a server client id, account id, email);
// GoogleSignInClient.getSignInIntent passes it on to the host's sign-in screen.
package com.google.android.gms.auth.api.signin;

/**
 * Builder copies a given instance's fields, and build() makes a new one; this stub has no requests
 * for the profile or a server auth code.
 */
public final class GoogleSignInOptions {
    /**
     * Only the account id is requested here, while the Play services default also requests the
     * basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, true, false);

    private final String serverClientId;
    private final boolean idRequested;
    private final boolean emailRequested;

    private GoogleSignInOptions(String serverClientId, boolean idRequested, boolean emailRequested) {
        this.serverClientId = serverClientId;
        this.idRequested = idRequested;
        this.emailRequested = emailRequested;
    }

    String getServerClientId() {
        return serverClientId;
    }

    boolean isIdRequested() {
        return idRequested;
    }

    boolean isEmailRequested() {
        return emailRequested;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean idRequested;
        private boolean emailRequested;

        public Builder(GoogleSignInOptions options) {
            this.serverClientId = options.serverClientId;
            this.idRequested = options.idRequested;
            this.emailRequested = options.emailRequested;
        }

        public Builder requestIdToken(String serverClientId) {
            if (serverClientId == null || serverClientId.isEmpty()) {
                throw new IllegalArgumentException("serverClientId must not be empty");
            }
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestId() {
            this.idRequested = true;
            return this;
        }

        public Builder requestEmail() {
            this.emailRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, idRequested, emailRequested);
        }
    }
}
