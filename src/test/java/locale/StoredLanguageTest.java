/*
 * Checks that storing a locale in Lingver's store leaves the running application unchanged until
 * an activity is created. Building SettingsActivity must then apply the stored locale to that
 * activity, to the application's resources and to Locale.getDefault().
 */
package locale;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import se.lanbevik.soldarix.event.AppTestRunner;
import se.lanbevik.soldarix.event.activity.SettingsActivity;

/** The language kept in Lingver's store applies to each new activity and to the application. */
@RunWith(AppTestRunner.class)
public class StoredLanguageTest {
    @Test
    public void aStoredLanguageAppliesToANewActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Locale before = app.getResources().getConfiguration().getLocales().get(0);
        Locale chosen = new Locale("sv", "SE");
        Lingver.instance.store.setLocale(chosen);
        // Without this check, the later asserts could not show that it was the activity start that
        // applied the locale.
        assertEquals(before, app.getResources().getConfiguration().getLocales().get(0));

        // setup() takes the activity through its full start-up, which is where the stored locale
        // has to be applied.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertEquals(chosen, activity.getResources().getConfiguration().getLocales().get(0));
        assertEquals(chosen, app.getResources().getConfiguration().getLocales().get(0));
        assertEquals(chosen, Locale.getDefault());
    }
}
