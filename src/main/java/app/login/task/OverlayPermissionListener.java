/*
 * Dialog button handler that closes the permission dialog and opens the system screen where the
 * user can let this app draw over other apps. It uses request code 1 so the activity can recognise
 * the result.
 */
package app.login.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.game.lxsdk.ui.LoginActivity;

public class OverlayPermissionListener implements DialogInterface.OnClickListener {
    public final LoginActivity loginActivity;

    public OverlayPermissionListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        loginActivity.cancelPermissionDialog();

        // Below API 23 neither branch runs, so only the dialog closes; the two branches differ
        // only in how the package URI is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + loginActivity.getPackageName()));
            loginActivity.startActivityForResult(intent, 1);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + loginActivity.getPackageName()));
            loginActivity.startActivityForResult(intent, 1);
        }
    }
}
