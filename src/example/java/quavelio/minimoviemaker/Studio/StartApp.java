package quavelio.minimoviemaker.Studio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a phone would, under Robolectric: the launcher activity, then the screen it
 * asks for once the splash has run out, with storage access granted. Saves a picture of that
 * screen to target/home.png and prints which screen is shown. With the ad server running (see the
 * README) the home screen lists its apps.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcherClass, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(nextClass, next).setup().get();
        // The system tells a new receiver the connection state; the home screen then fetches its lists.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View screen = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen shown: " + home.getClass().getSimpleName() + "; picture: " + file.getAbsolutePath());
    }
}
