package org.renvaren.app.android.dictionary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app in Robolectric as Android would: SplashActivity loads the lexicon, then the
 * MainActivity it starts is shown. Prints what the screen shows and writes target/start.png.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h640dp")
public class StartApp {

    /** Starts SplashActivity and waits for the intent it starts. */
    public static Intent mainIntent() throws InterruptedException {
        // setup() runs the splash through create, start and resume; the intent is only recorded
        // afterwards, so it is polled for below.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polls at most 3000 times at 10 ms, about 30 seconds; returns null if no activity was
        // started by then.
        for (int i = 0; i < 3000 && next == null; i++) {
            Thread.sleep(10);
            // The main looper is paused, so work posted back from the loading thread runs only
            // when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    /** Starts SplashActivity, waits for the intent it starts and brings that activity up. */
    public static ActivityController<MainActivity> launch() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainIntent());
        main.setup().visible();
        idle();
        return main;
    }

    /** Runs what is due on the main looper, and again after background work has posted back. */
    public static void idle() throws InterruptedException {
        // Five rounds of idle and a 20 ms sleep give background work time to post back; the last
        // idle runs what it posted during the final sleep.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE is skipped with all its children, so hidden pages add no
        // text.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // A view's own text comes before its children's, giving depth-first layout order.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Title: " + activity.getActionBar().getTitle());
        System.out.println("Screen: " + texts(root));
        // Needs a laid-out root: Bitmap.createBitmap throws on a zero width or height, so this
        // must follow visible() and idle().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
