// Stand-in for the Facebook Android SDK (com.facebook.AccessToken).
// Here: the token and user id of the logged-in Facebook user. LoginManager makes one current
// when a login result carries a token and a user id; LoginManager.logOut clears it.
package com.facebook;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        if (token == null || token.isEmpty() || userId == null || userId.isEmpty()) {
            throw new IllegalArgumentException("token and userId must not be empty");
        }
        this.token = token;
        this.userId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Only stores it; the SDK also persists and broadcasts it.
     */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
