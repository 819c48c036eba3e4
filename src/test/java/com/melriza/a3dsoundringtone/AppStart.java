/*
 * Runs the app under Robolectric. The sounds are registered with the media shadows first, then the
 * splash is created and the main looper is advanced through its countdown. The list is launched
 * with the exact intent the splash started, and the test waits until the worker threads have
 * filled in the durations. It prints the visible rows and renders each screen to a PNG.
 */
package com.melriza.a3dsoundringtone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here, where Robolectric is its host: launches the launcher activity, lets the
 * splash run, opens the screen it asks for, prints the list and writes each screen to
 * target/screens. Not part of the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // This must run before any activity exists, or the players and duration lookups find no
        // media.
        Screens.decodeSounds();

        WelcomeActivity splash = Robolectric.setupActivity(WelcomeActivity.class);
        // Stopping partway through the countdown captures the splash with a partly filled ring.
        Screens.idle(2500);
        screenshot(splash, "splash");
        // The second idle carries the clock past the countdown's end, so onFinish has started the
        // list.
        Screens.idle(2600);

        Intent next = shadowOf(splash).getNextStartedActivity();
        // Building from the recorded intent reproduces the launch the splash asked for.
        AppMainActivity list = Robolectric.buildActivity(AppMainActivity.class, next).setup().get();
        // The durations are read on worker threads.
        Screens.await(() -> list.tracks.get(list.tracks.size() - 1).getDurationSeconds() > 0);
        // A short idle lets the row updates posted by the duration lookups be bound before the
        // capture.
        Screens.idle(20);
        screenshot(list, "list");

        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        System.out.println("Shown rows:");
        // Only rows that have been laid out are children, so this prints the visible part of the
        // list, not all the sounds.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View row = recyclerView.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.tvName)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.tvTime)).getText());
        }
        System.out.println(list.tracks.size() + " sounds in the list; screens written to target/screens");
    }

    /**
     * The decor view is measured and laid out by hand at the display size, 1080 by 1920 px for 360
     * by 640 dp at xxhdpi, so drawing works without a real window pass.
     */
    static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This relative path resolves against the process's working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
