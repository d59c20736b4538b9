/*
 * Main-thread handler that, on message code 1, starts a new login task for the view's delayed
 * login on the view's own executor.
 */
package app.login;

import android.os.Handler;
import android.os.Message;

import app.net.util.Logger;

public class LoginShowHandler extends Handler {
    public final OfficialLoginView loginView;

    public LoginShowHandler(OfficialLoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 1) {
            Logger.log("testmsg====loginshow---2");
            loginView.new LoginTask(loginView.delayedLogin).executeOnExecutor(loginView.executor);
        }

    }
}
