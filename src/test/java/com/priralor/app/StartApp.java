/*
 * Launches the app from its splash screen as the phone's launcher would. It then keeps launching
 * each activity the screen in front starts, until three seconds pass with none. It prints the
 * class and texts of the last screen and writes a PNG of it. A custom runner picks Robolectric's
 * graphics mode from the host: with native graphics the view tree draws itself into a bitmap,
 * while in legacy mode paint copies the backgrounds and texts with AWT.
 */
package com.priralor.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priralor.app.Utenti.splashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * The app started as a phone would (README, "Start the app"): AppTest starts the stubs/ server and
 * points the app at it; the launcher's splashScreen runs, each activity it starts is launched,
 * until nothing more happens; then the screen in front is printed and saved to target/start-app.png.
 * Robolectric's native graphics draw it where Robolectric ships them (not Linux on Arm); there the
 * host paints the views itself: backgrounds and texts where they are laid out.
 */
@RunWith(StartApp.Runner.class)
public class StartApp extends AppTest {
    /**
     * False only on Linux with an architecture other than amd64 or x86_64, so Linux on aarch64
     * gives false while macOS on Arm gives true.
     */
    static final boolean NATIVE = !(System.getProperty("os.name").startsWith("Linux")
            && !System.getProperty("os.arch").matches("amd64|x86_64"));

    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> c) throws InitializationError {
            // Binds these Properties into Robolectric's injector, so the graphics mode applies to
            // this test class.
            super(c, defaultInjector().bind(Properties.class, graphics()).build());
        }

        static Properties graphics() {
            // System properties act as defaults, so every other setting still reads through
            // unchanged.
            Properties p = new Properties(System.getProperties());
            p.setProperty("robolectric.graphicsMode", NATIVE ? "NATIVE" : "LEGACY");
            return p;
        }
    }

    @Test
    public void start() throws Exception {
        // Storage permission is granted up front, as on a phone where the user has already allowed
        // it.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity front = Robolectric.buildActivity(splashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Every 10 ms of real time the looper runs 50 ms of its clock; each new activity with an
        // explicit component becomes the front screen and restarts the three-second quiet window.
        for (long quiet = System.currentTimeMillis() + 3000; System.currentTimeMillis() < quiet; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started = shadowOf(front).getNextStartedActivity();
            // Intents without a component, such as implicit ones, are not launched, and the
            // current screen stays in front.
            if (started != null && started.getComponent() != null) {
                front = launch(started);
                quiet = System.currentTimeMillis() + 3000;
            }
        }
        View screen = front.getWindow().getDecorView();
        File png = new File("target/start-app.png");
        if (NATIVE) {
            // The bitmap has the size of the laid-out window, into which the view tree draws
            // itself.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } else {
            // An RGB image the size of the window, filled by paint instead of by Android's
            // drawing.
            BufferedImage image = new BufferedImage(screen.getWidth(), screen.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            // Roboto comes from the test resources, so the text drawn here does not depend on the
            // host's fonts.
            g.setFont(Font.createFont(Font.TRUETYPE_FONT, StartApp.class.getResourceAsStream("/fonts/Roboto-Regular.ttf")));
            paint(screen, g);
            ImageIO.write(image, "png", png);
        }
        System.out.println("Activity in front: " + front.getClass().getName() + "\nTexts:\n" + texts(front)
                + "Screenshot: " + png.getAbsolutePath());
    }

    private static void paint(View v, Graphics2D g) {
        // Views that are not VISIBLE are skipped together with their children, as with texts.
        if (v.getVisibility() != View.VISIBLE) return;
        int[] at = new int[2];
        // Window coordinates are needed because AWT draws on one flat image rather than relative
        // to each parent.
        v.getLocationInWindow(at);
        Drawable bg = v.getBackground();
        // Only a plain colour or a gradient shape with a solid colour list is filled; any other
        // background is left unpainted.
        if (bg instanceof ColorDrawable || bg instanceof GradientDrawable && ((GradientDrawable) bg).getColor() != null) {
            // The colour is taken as ARGB with its alpha, so a translucent background stays
            // translucent.
            g.setColor(new Color(bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : ((GradientDrawable) bg).getColor().getDefaultColor(), true));
            g.fillRect(at[0], at[1], v.getWidth(), v.getHeight());
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            g.setColor(new Color(t.getCurrentTextColor(), true));
            // getTextSize is in pixels, which matches the image's pixel scale.
            g.setFont(g.getFont().deriveFont(t.getTextSize()));
            int y = at[1] + t.getPaddingTop();
            // When the text is empty the hint is drawn in its place, one line per newline.
            for (String line : (t.getText().length() > 0 ? t.getText() : String.valueOf(t.getHint())).toString().split("\n"))
                g.drawString(line, at[0] + t.getPaddingLeft(), y += t.getLineHeight());
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) paint(((ViewGroup) v).getChildAt(i), g);
    }
}
