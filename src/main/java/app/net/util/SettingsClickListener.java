/*
 * Positive-button handler for the permission settings dialog: it closes the helper's dialog and
 * opens this app's details page in system settings so permissions can be granted by hand. It then
 * finishes the activity that showed the dialog. The page is addressed by a URI of the form
 * package:<name>.
 */
package app.net.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String packageName;
    public final PermissionHelper helper;

    public SettingsClickListener(PermissionHelper helper, String packageName, Activity activity) {
        this.helper = helper;
        this.packageName = packageName;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionHelper.dismissDialog(this.helper);
        Uri uri = Uri.parse("package:" + this.packageName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
