/*
 * Dialog button handler that only closes the login activity's permission dialog, whichever dialog
 * or button fired it.
 */
package app.login.task;

import android.content.DialogInterface;

import com.game.lxsdk.ui.LoginActivity;

public class CancelPermissionListener implements DialogInterface.OnClickListener {
    public final LoginActivity loginActivity;

    public CancelPermissionListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        loginActivity.cancelPermissionDialog();
    }

}
