/*
 * Requests runtime permissions for an activity and reports the outcome through one stored
 * callback. requestPermissions stores the callback and either grants at once or asks the system.
 * The activity must then pass its result to onRequestPermissionsResult, which calls back, or shows
 * a dialog offering app settings when showSettingsOnDeny is set. The dialog's buttons, handled by
 * SettingsClickListener and DenyClickListener, close it through the helper before acting.
 */
package app.net.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    public static boolean showSettingsOnDeny = true;
    /**
     * Created on first use, without synchronization.
     */
    public static PermissionHelper instance = null;
    public AlertDialog dialog;
    /**
     * Only the latest request's callback is kept; a new request replaces it even before an earlier
     * result arrives.
     */
    public PermissionCallback callback;
    public final int requestCode = 100;

    public PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        if(null == instance) {
            instance = new PermissionHelper();
        }

        return instance;
    }

    public void requestPermissions(Activity activity, String[] permissions, @NonNull PermissionCallback listener) {
        this.callback = listener;
        // Before Android 6.0 permissions are granted at install, so the callback fires at once.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onGranted();
        } else {
            List unauthorizedPermissions = new ArrayList();

            int length;
            for(length = 0; length < permissions.length; ++length) {
                if(ContextCompat.checkSelfPermission(activity, permissions[length]) != PackageManager.PERMISSION_GRANTED) {
                    unauthorizedPermissions.add(permissions[length]);
                }
            }

            length = unauthorizedPermissions.size();
            if(length > 0) {
                // Asks for the whole array, not just the missing ones, under request code 100.
                ActivityCompat.requestPermissions(activity, permissions, this.requestCode);
            } else {
                listener.onGranted();
            }
        }

    }

    public void onRequestPermissionsResult(Activity context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(this.requestCode == requestCode) {
            // An empty result, as when the request is interrupted, counts as denial, as does any
            // single denied permission.
            boolean denied = grantResults.length == 0;

            for(int i = 0; i < grantResults.length; ++i) {
                if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    denied = true;
                }
            }

            if(denied) {
                if(showSettingsOnDeny) {
                    this.showSettingsDialog(context);
                } else {
                    this.callback.onDenied();
                }
            } else {
                this.callback.onGranted();
            }
        }

    }

    public final void showSettingsDialog(Activity activity) {
        String packageName = activity.getPackageName();
        // Built once and reused while open; the buttons capture this activity and package name.
        if(null == this.dialog) {
            this.dialog = (new AlertDialog.Builder(activity)).setMessage("已禁用权限，请手动授予").setPositiveButton("设置", new SettingsClickListener(this, packageName, activity)).setNegativeButton("取消", new DenyClickListener(this)).create();
            // 关闭后（含返回键）放开对话框和它的 activity，下次在当前 activity 上重新创建
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface closed) {
                    // Clears the field only if it still points at the dialog being closed, so a
                    // newer dialog is not dropped.
                    if (dialog == closed) {
                        dialog = null;
                    }
                }
            });
        }

        this.dialog.show();
    }

    public final void dismissDialog() {
        if(null != this.dialog) {
            // cancel also fires the dismiss listener; the field is cleared here as well, so both
            // paths leave it null.
            this.dialog.cancel();
            this.dialog = null;
        }

    }

    /**
     * Static accessors that the dialog button listeners use to reach the helper.
     */
    public static void dismissDialog(PermissionHelper helper) {
        helper.dismissDialog();
    }

    public static PermissionCallback getCallback(PermissionHelper helper) {
        return helper.callback;
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
