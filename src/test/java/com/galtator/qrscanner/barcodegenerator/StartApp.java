/*
 * Launches the app once from a launcher intent under Robolectric, with a FamilyAdServer started
 * and named by the adfamily.server property. It follows each screen that finishes itself to the
 * activity that screen started. The last screen is drawn to start-screen.png in the buildDir
 * folder, or target if that property is unset, and its visible texts are printed. A finally block
 * stops the server whatever fails.
 */
package com.galtator.qrscanner.barcodegenerator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.library.adfamily.server.FamilyAdServer;
import com.galtator.qrscanner.barcodegenerator.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app in Robolectric as the launcher does (`mvn -B -Pstart test`), with the
 * family ad server stand-in on 127.0.0.1, follows the screens it opens, saves a screenshot of the
 * last one under the build folder and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void launch() throws Exception {
        FamilyAdServer server = FamilyAdServer.start();
        // Set before the activity is built so the app's ad code reads the local server's URL.
        System.setProperty("adfamily.server", server.getAdUrl());
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), HomeActivity.class.getName());
            Activity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
            // Follow the screens that each one opens and finishes for (first run: the privacy screen).
            while (activity.isFinishing()) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
            }
            // Runs the work posted to the main looper so the drawing and the texts reflect the
            // settled screen.
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            // Uses the decor view's size after layout; a zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(System.getProperty("buildDir", "target"), "start-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + activity.getClass().getSimpleName() + ", screenshot " + file.getAbsolutePath());
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Views that are not VISIBLE, and everything under them, are skipped. Empty TextViews
        // print nothing, and children are walked depth first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
