package se.lanbevik.soldarix.event;

import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;


/**
 * Starts the app as Android would (EventApplication, then MainActivity and the services it starts),
 * keeps it running for -Dlaunch.seconds and prints what the screen shows. (Robolectric's native graphics
 * fail here on the system font map, so no picture is taken.)
 * Not part of the test run: README's start command runs it alone.
 */
@RunWith(AppTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Class<? extends AppCompatActivity> main = mainActivity();
        if (main == null) {
            System.out.println("The application started; MainActivity isn't part of the build yet.");
            return;
        }
        AppCompatActivity activity = Robolectric.buildActivity(main).setup().get();
        AppHost.settle();
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("launch.seconds", 0);
        System.out.println("App running" + (end > System.currentTimeMillis() ? " until " + new java.util.Date(end) : ""));
        do {
            AppHost.settle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);

        ActionBar bar = activity.getSupportActionBar();
        StringBuilder screen = new StringBuilder("--- screen ---\n");
        if (bar != null) {
            screen.append("title: ").append(bar.getTitle()).append('\n');
            screen.append("subtitle: ").append(bar.getSubtitle()).append('\n');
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
