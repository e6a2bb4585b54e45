/*
 * A Robolectric test that starts the app the way a launcher would and saves its first screen as a
 * PNG. It renders with native graphics at a 360x640dp xhdpi screen so that real pixels are drawn.
 * start asks the package manager for the launcher activity, runs it through setup and drains the
 * main looper, then passes it to save, which draws the decor view into a bitmap and writes the
 * file.
 */
package ru.raltenex.crca_v_2.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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

/**
 * The start, as the host does it: resolves the manifest's MAIN/LAUNCHER activity, starts it and
 * draws its window into the PNG named by the system property screenshot.file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // If the manifest has no MAIN/LAUNCHER activity, info is null and the next statement
        // throws NullPointerException, so the test fails.
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> launcher =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work posted to the main looper during setup, so any views it changes appear in the
        // shot.
        shadowOf(Looper.getMainLooper()).idle();
        save(activity, new File(System.getProperty("screenshot.file", "target/shot.png")));
    }

    static void save(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; at xhdpi (density 2), a full 360x640dp window comes
        // out as 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates any missing parent folders, so a path such as the default target/shot.png can be
        // written even when its folder does not exist yet.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("screenshot " + bitmap.getWidth() + "x" + bitmap.getHeight() + " -> " + out.getAbsolutePath());
    }
}
