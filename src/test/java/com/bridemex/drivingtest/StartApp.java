/*
 * Boots the app from its launcher intent at a 360 by 720 dp screen with native drawing, then
 * reports what MainActivity shows. Nothing is asserted, and the output lands on standard out and
 * in a PNG file.
 */
package com.bridemex.drivingtest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does: the launcher intent goes to SplashActivity, the main looper
 * runs until MainActivity is in front, then its texts are printed and its screenshot is written to
 * target/main-menu.png. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The splash can start MainActivity after a delay, so simulated time advances one second
        // at a time for up to 30 seconds until an intent appears; if none does, next stays null
        // and MainActivity is built from a null intent.
        for (int i = 0; i < 30 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(app).getNextStartedActivity();
        }
        // Robolectric does not open the activity the splash asked for, so it is built here from
        // that intent.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("In front: " + main.getClass().getSimpleName() + " - " + main.getTitle());
        View root = main.getWindow().getDecorView();
        printTexts(root);
        // An activity that MainActivity asks for on start is only named, not opened.
        Intent asked = shadowOf(app).getNextStartedActivity();
        if (asked != null) {
            System.out.println("Next screen asked for: " + asked.getComponent().getShortClassName());
        }
        // The bitmap takes the decor view's laid-out size; a size of zero would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-menu.png");
    }

    /**
     * Depth-first walk that skips the whole subtree under any view that is not visible, and prints
     * each non-empty TextView, Buttons included since they extend TextView.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
