// Stand-in for the Facebook Android SDK (com.facebook.login.LoginManager).
// Here: no Facebook app or web page exists. logInWithReadPermissions starts the host's login
// screen with startActivityForResult(intent, LOGIN_REQUEST_CODE = 64206); the host (a test
// acting as Facebook's login screen) delivers the activity result, which the app passes to
// CallbackManager.onActivityResult. That result is read like this:
//
// Login Intent sent to the host: action ACTION_LOGIN, extra EXTRA_PERMISSIONS
// (ArrayList<String> of the read permissions asked for).
//
// Result Intent extras (all Strings) and outcome for the registered FacebookCallback:
//   resultCode RESULT_CANCELED (any code other than RESULT_OK), or a null Intent
//       -> onCancel()
//   RESULT_OK with EXTRA_ERROR (the message)
//       -> onError(new FacebookAuthorizationException(message))
//   RESULT_OK with EXTRA_TOKEN and EXTRA_USER_ID
//       -> AccessToken(token, userId) becomes current, then:
//          with EXTRA_PROFILE_NAME: Profile(userId, name) becomes current before onSuccess;
//          without it: a current profile of another user is cleared, and after onSuccess the
//          profile Profile(userId, userId) is posted to the main looper and becomes current,
//          which notifies started ProfileTrackers (a cached profile of the same user is kept
//          and nothing is posted);
//       -> onSuccess(LoginResult)
//   RESULT_OK without an error and without token or user id
//       -> onError(new FacebookException(...))
// logOut() clears the current access token and profile.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public final class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "com.facebook.EXTRA_PERMISSIONS";
    public static final String EXTRA_TOKEN = "com.facebook.EXTRA_TOKEN";
    public static final String EXTRA_USER_ID = "com.facebook.EXTRA_USER_ID";
    public static final String EXTRA_PROFILE_NAME = "com.facebook.EXTRA_PROFILE_NAME";
    public static final String EXTRA_ERROR = "com.facebook.EXTRA_ERROR";

    private static LoginManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                handleLoginResult(resultCode, data, callback);
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        // Takes any permission names; the SDK rejects publish permissions here with a
        // FacebookException.
        ArrayList<String> asked = permissions == null ? new ArrayList<String>() : new ArrayList<String>(permissions);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, asked);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void handleLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
            return;
        }
        String error = data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookAuthorizationException(error));
            return;
        }
        String token = data.getStringExtra(EXTRA_TOKEN);
        final String userId = data.getStringExtra(EXTRA_USER_ID);
        if (token == null || token.isEmpty() || userId == null || userId.isEmpty()) {
            callback.onError(new FacebookException("Login result carries no access token or user id"));
            return;
        }
        AccessToken accessToken = new AccessToken(token, userId);
        AccessToken.setCurrentAccessToken(accessToken);

        String profileName = data.getStringExtra(EXTRA_PROFILE_NAME);
        if (profileName != null) {
            Profile.setCurrentProfile(new Profile(userId, profileName));
        } else {
            Profile cached = Profile.getCurrentProfile();
            if (cached == null || !userId.equals(cached.getId())) {
                if (cached != null) {
                    Profile.setCurrentProfile(null);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AccessToken current = AccessToken.getCurrentAccessToken();
                        if (current != null && userId.equals(current.getUserId())) {
                            // The name is the user id; the SDK instead fetches the profile with a
                            // Graph API request.
                            Profile.setCurrentProfile(new Profile(userId, userId));
                        }
                    }
                });
            }
        }
        callback.onSuccess(new LoginResult(accessToken));
    }
}
