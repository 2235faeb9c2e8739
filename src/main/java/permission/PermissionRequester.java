/*
 * Asks the given activity for the notification permission, but only if the context does not hold
 * it yet.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Asks for the permission to post notifications (Android 13 and later).
 */
public final class PermissionRequester {
    private PermissionRequester() {
    }

    public static final void request(Context context, Activity activity) {
        if (context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 identifies this request in the activity's permission result callback.
            activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
        }
    }
}
