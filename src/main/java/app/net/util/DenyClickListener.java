/*
 * Negative-button handler for the permission settings dialog: it closes the helper's dialog, then
 * reports denial to the callback the helper stored.
 */
package app.net.util;

import android.content.DialogInterface;

public class DenyClickListener implements DialogInterface.OnClickListener {
    public final PermissionHelper helper;

    public DenyClickListener(PermissionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionHelper.dismissDialog(this.helper);
        PermissionHelper.getCallback(this.helper).onDenied();
    }
}
