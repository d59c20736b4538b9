// Stand-in for the Facebook Android SDK (com.facebook.FacebookException).
// Here: the error handed to FacebookCallback.onError when a login result is unusable.
package com.facebook;

public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
