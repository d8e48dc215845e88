package com.peltezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltezo.backend.StubBackend;
import com.peltezo.ui.activity.MainActivity;
import com.peltezo.utils.ApiUrlGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test; surefire leaves it out unless named with -Dtest=StartApp): the host's part
 * only. Starts the backend stand-in on the loopback address, points the app at it, launches the
 * launcher activity, runs the main looper, prints the visible texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubBackend backend = StubBackend.start();
        try {
            ApiUrlGenerator.BASE_URL_PRODUCTION = backend.apiBaseUrl();
            System.out.println("backend stand-in at " + backend.apiBaseUrl());
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // idle() runs every task already queued on the paused main looper, so the printout and
            // the image reflect callbacks posted during setup and not just onCreate.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // The bitmap takes the decor view's laid-out size, and createBitmap throws if either
            // side is zero; NATIVE graphics mode on the class is what makes draw produce real
            // pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory; FileOutputStream does not create the
            // target directory, so it must already exist.
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    /**
     * Depth-first walk in child order; a view that is not VISIBLE cuts off its whole subtree, so
     * texts inside hidden or gone containers are never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView falls back to its hint; with no hint either, String.valueOf prints
            // the word null.
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
