package com.prirebex.imoney;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import apiserver.ApiServer;

/**
 * The start command (README): Robolectric as the app's host. It starts the API server on loopback, points the
 * app at it, and launches the app as Android does: the Application from the manifest, then the manifest's
 * launcher activity, following each activity the app starts and saving a PNG of each screen shown.
 * It starts the app twice: as a new install, and again later.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private int shot;

    @Test
    public void launch() throws Exception {
        ApiServer server = ApiServer.start(0);
        System.setProperty("imoney.api", server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            run(launch);
            run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        } finally {
            server.stop();
        }
    }

    private void run(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (intent != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = null;
            long end = System.currentTimeMillis() + 3000;
            while (intent == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                intent = shadowOf(app).getNextStartedActivity();
            }
            save(activity);
        }
    }

    private void save(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screens"));
        dir.mkdirs();
        File out = new File(dir, (++shot) + "-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen: " + activity.getClass().getName() + " -> " + out);
    }
}
