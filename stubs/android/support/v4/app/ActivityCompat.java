/*
 * Stand-in for the Android support library's ActivityCompat, which no registry here serves: the
 * two permission calls that the app makes, handed on to the platform's own Activity methods.
 */
package android.support.v4.app;

import android.app.Activity;

public final class ActivityCompat {

    private ActivityCompat() {
    }

    /**
     * This calls the API 23 method directly, unlike the support library, which answers older
     * versions itself.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
