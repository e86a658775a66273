/*
 * A JUnit test used as a launcher. It looks up MainActivity by name, builds it with setup(), and
 * repeatedly lets AppHost run the main looper and start pending services until the time given by
 * the launch.seconds system property has passed. It then prints the action bar's title, subtitle
 * and tabs, followed by the visible texts of the window. Finally it draws the decor view into a
 * PNG.
 */
package se.lanbevik.soldarix.event;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;


/**
 * Starts the app as Android would (EventApplication, then MainActivity and the services it starts),
 * keeps it running for -Dlaunch.seconds, prints what the screen shows and saves it to target/screen.png.
 * Not part of the test run: README's start command runs it alone.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // The lookup by name lets this class compile and run without MainActivity; a null result
        // ends the launch with a message.
        Class<? extends AppCompatActivity> main = mainActivity();
        if (main == null) {
            System.out.println("The application started; MainActivity isn't part of the build yet.");
            return;
        }
        AppCompatActivity activity = Robolectric.buildActivity(main).setup().get();
        AppHost.settle();
        // Integer.getInteger returns 0 when the property is unset, so end is about now and no time
        // is printed.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("launch.seconds", 0);
        System.out.println("App running" + (end > System.currentTimeMillis() ? " until " + new java.util.Date(end) : ""));
        // A do-while runs at least one settle-and-sleep round even with zero seconds, so late
        // service starts are still handled.
        do {
            AppHost.settle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);

        ActionBar bar = activity.getSupportActionBar();
        StringBuilder screen = new StringBuilder("--- screen ---\n");
        if (bar != null) {
            screen.append("title: ").append(bar.getTitle()).append('\n');
            screen.append("subtitle: ").append(bar.getSubtitle()).append('\n');
            // Each tab line marks the tab whose index equals getSelectedNavigationIndex().
            for (int i = 0; i < bar.getTabCount(); i++) {
                screen.append("tab: ").append(bar.getTabAt(i).getText())
                        .append(bar.getSelectedNavigationIndex() == i ? " (selected)" : "").append('\n');
            }
        }
        View root = activity.getWindow().getDecorView();
        for (String text : AppHost.texts(root)) {
            screen.append(text).append('\n');
        }
        System.out.println(screen);

        try {
            // A view that was never laid out has width 0 and height 0, so the picture falls back
            // to 480 by 800.
            int w = root.getWidth() > 0 ? root.getWidth() : 480;
            int h = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath());
        } catch (RuntimeException | LinkageError e) {
            System.out.println("No picture: " + e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends AppCompatActivity> mainActivity() {
        try {
            return (Class<? extends AppCompatActivity>) Class.forName("se.lanbevik.soldarix.event.activity.MainActivity");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
