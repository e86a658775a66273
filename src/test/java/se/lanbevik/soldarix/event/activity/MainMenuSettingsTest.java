/*
 * Two Robolectric tests on a fully set-up MainActivity: one taps the settings menu item and checks
 * which activity it starts, the other checks the runtime permissions asked for during start-up.
 */
package se.lanbevik.soldarix.event.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import se.lanbevik.soldarix.event.AppTestRunner;
import se.lanbevik.soldarix.event.R;

/** The settings screen from the main menu and the notification permission at start. */
@RunWith(AppTestRunner.class)
public class MainMenuSettingsTest {
    @Test
    public void theMainMenuOpensTheSettingsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.btn_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNotificationPermissionIsAskedAtStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same request may carry other permissions as well, so the test only checks that
        // notifications are among them.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains("android.permission.POST_NOTIFICATIONS"));
    }
}
