package app.login;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.net.util.Logger;
import app.sdk.db.user.UserLoginStore;
import app.sdk.model.LoginRequest;

public class QuickLoginTask extends AsyncTask<Void, Void, LoginRequest> {
    public final LoginView2 loginView;

    public QuickLoginTask(LoginView2 loginView) {
        this.loginView = loginView;
    }

    @Override
    public LoginRequest doInBackground(Void... params) {
        try {
            return UserLoginStore.getInstance(LoginView2.activity).loadLastUser();
        } catch (Exception e) {
            Logger.log("" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(LoginRequest user) {
        if(null != user && !TextUtils.isEmpty(user.username) && !TextUtils.isEmpty(user.password)) {
            Logger.log("showquick()执行了吗");
            LoginView2.getUsernameField(loginView).setText(user.username);
            LoginView2.getPasswordField(loginView).setText(user.password);
            LoginView2.getQuickUsernameView(loginView).setText(user.username);
            if(LoginView2.isShowQuickLogin(loginView)) {
                LoginView2.runQuickLogin(loginView);
            } else {
                LoginView2.runShowLoginForm(loginView);
            }
        } else {
            LoginView2.runShowLoginForm(loginView);
        }

        super.onPostExecute(user);
    }
}
