/*
 * Stand-in for the Android support library's ContextCompat, which no registry here serves: the
 * permission check that the app makes, handed on to the platform's own Context method.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public final class ContextCompat {

    private ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
