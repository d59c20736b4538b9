/*
 * Loads the last saved login off the main thread, then fills the official login form with it. A
 * saved login either starts quick login at once or only prefills the form; with none, the plain
 * form is shown.
 */
package app.login;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.net.util.Logger;
import app.sdk.db.user.UserLoginStore;
import app.sdk.model.LoginRequest;

public class LastLoginTask extends AsyncTask<Void, Void, LoginRequest> {
    public final OfficialLoginView loginView;

    public LastLoginTask(OfficialLoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public LoginRequest doInBackground(Void... params) {
        try {
            // Reads through the static activity of OfficialLoginView, so it must be set before the
            // task runs; any exception gives null, which leads to the plain form.
            return UserLoginStore.getInstance(OfficialLoginView.activity).loadLastUser();
        } catch (Exception e) {
            Logger.log("" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(LoginRequest user) {
        // Both username and password must be non-empty; one missing field counts as no saved
        // login.
        if(null != user && !TextUtils.isEmpty(user.username) && !TextUtils.isEmpty(user.password)) {
            Logger.log("showquick()执行了吗");
            loginView.usernameField.setText(user.username);
            loginView.passwordField.setText(user.password);
            loginView.quickUsernameView.setText(user.username);
            // showQuickLogin chooses between logging in at once and only prefilling the form.
            if(loginView.showQuickLogin) {
                loginView.quickLogin();
            } else {
                loginView.showLoginForm();
            }
        } else {
            loginView.showLoginForm();
        }

        super.onPostExecute(user);
    }
}
