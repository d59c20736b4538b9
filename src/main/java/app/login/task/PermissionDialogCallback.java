/*
 * Permission callback for the login activity whose granted and denied handlers both do nothing, so
 * a permission result starts no follow-up here.
 */
package app.login.task;

import app.net.util.PermissionHelper;
import com.game.lxsdk.ui.LoginActivity;

public class PermissionDialogCallback implements PermissionHelper.PermissionCallback {
    public final LoginActivity loginActivity;

    public PermissionDialogCallback(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }


    @Override
    public void onGranted() {

    }

    @Override
    public void onDenied() {

    }
}
