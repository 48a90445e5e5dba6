/*
 * Launches whichever activity the manifest marks as launcher, lets the main looper run for one
 * second, draws the window's decor view into a bitmap and writes it to target/start.png.
 */
package com.zaldetia.bomb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric plays the phone, launches the manifest's launcher activity and writes
 * its screen to target/start.png. Left out of the default test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context phone = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the test follows the manifest and
        // not a class it names.
        Intent launcher = phone.getPackageManager().getLaunchIntentForPackage(phone.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> main =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launcher).setup().visible().get();
        // One second of looper time lets the first frames and start-up animations run before the
        // screen is captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // FileOutputStream throws FileNotFoundException if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG ignores the quality argument; the picture is saved without loss.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
