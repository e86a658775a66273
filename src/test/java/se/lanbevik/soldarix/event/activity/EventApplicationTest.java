/*
 * Checks what EventApplication.onCreate does when the app starts again over data a previous run
 * left behind. The test first stores an auto-export flag set to true and a Swedish locale in the
 * preference file that Lingver reads. It then builds a second application on the running one's
 * base context and calls onCreate. Finally it checks that the flag was cleared, that the stored
 * locale became the default and resource locale, and that zone lookups work.
 */
package se.lanbevik.soldarix.event.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

import locale.Lingver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import se.lanbevik.soldarix.event.AppTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(AppTestRunner.class)
public class EventApplicationTest {
    @Test
    public void startResetsAutoExportFlagAppliesStoredLocaleAndLoadsZoneRules() {
        EventApplication running = (EventApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(running);
        // Stored as true so that the assertion below can only pass if start-up writes false over
        // it.
        prefs.edit().putBoolean("pref_key_autoExport_isRunning", true).commit();
        // Lingver restores its locale from this JSON under "language_key", so sv-SE is in place
        // before the new onCreate reads it.
        running.getSharedPreferences("lingver_preference", 0).edit()
                .putString("language_key", "{\"language\":\"sv\",\"country\":\"SE\",\"variant\":\"\"}").commit();

        // A new process: the application is created again over the same data.
        Lingver.instance = null;
        EventApplication app = new EventApplication();
        // Reusing the running application's base context makes the new instance read and write the
        // same preference files that were just edited.
        app.attachBaseContext(running.getBaseContext());
        app.onCreate();

        assertFalse(prefs.getBoolean("pref_key_autoExport_isRunning", true));
        assertEquals(new Locale("sv", "SE"), Locale.getDefault());
        assertEquals(new Locale("sv", "SE"), app.getResources().getConfiguration().getLocales().get(0));
        // ZoneId.of would throw if no zone rules had been loaded, so reaching the assertion shows
        // they were.
        assertEquals("Europe/Stockholm", ZonedDateTime.now(ZoneId.of("Europe/Stockholm")).getZone().getId());
    }
}
