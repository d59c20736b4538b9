// Stand-in for the Facebook Android SDK (com.facebook.FacebookCallback).
// Here: receives the outcome of a login (see LoginManager for how the outcome is decided).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
