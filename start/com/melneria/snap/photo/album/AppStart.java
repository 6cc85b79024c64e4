package com.melneria.snap.photo.album;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start on Robolectric, which stands in for an Android device: it does the host's part
 * and no more. It opens the launcher activity that the manifest names, lets the splash's 4 s run
 * out, opens the activity that the splash starts and prints which screen is showing.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // This is the launcher activity that the manifest names. The package manager gives null
        // when there is none.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = open(launch);
        // The main looper is idled past the splash's 4 s delay. With less time, no next activity
        // has been started yet and next is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = open(next);
        System.out.println("Showing " + screen.getClass().getSimpleName() + ", opened by "
                + splash.getClass().getSimpleName() + (splash.isFinishing() ? ", which has finished" : ""));
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component. asSubclass throws when it is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, as a device would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
