/*
 * Resolves the launcher activity from the package manager's launch intent, starts it under
 * Robolectric and lets the main looper drain before anything is read. It then renders the window's
 * decor view into a bitmap saved as a PNG, and walks the view tree under the list view depth-first
 * to print the text of each title view.
 */
package com.belvilio.dayprogress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: launches the manifest's launcher activity under Robolectric, writes
 * a screenshot of its window to target/overview.png and prints the overview's item titles.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        // setup() drives the activity through create, start and resume; idling the main looper
        // afterwards runs work posted during those callbacks, so the screenshot and titles reflect
        // it.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size, and Bitmap.createBitmap throws
        // IllegalArgumentException if either dimension is zero.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which for a Maven test run is the project
        // root.
        try (FileOutputStream out = new FileOutputStream("target/overview.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getSimpleName() + ", screenshot: target/overview.png");

        printTitles(activity.findViewById(R.id.list));
    }

    /**
     * A matching title view is printed and not descended into. Any other non-group view, or a null
     * from findViewById, prints nothing.
     */
    private static void printTitles(View view) {
        if (view instanceof TextView && view.getId() == R.id.title) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTitles(group.getChildAt(i));
        }
    }
}
