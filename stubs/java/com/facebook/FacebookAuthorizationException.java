// Stand-in for the Facebook Android SDK (com.facebook.FacebookAuthorizationException).
// Here: the error handed to FacebookCallback.onError when the login screen reports an error
// (LoginManager.EXTRA_ERROR in the result Intent).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    private static final long serialVersionUID = 1L;

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
