/*
 * Stores cards with blank runner names through CardCourseUtils.addCard and waits for a background
 * lookup to fill in name, club and extId. Two sources are set in the preferences: a
 * semicolon-separated card file and a CardWebService serving its own comma-separated data. Each
 * card number appears in only one source, so the two assertions exercise the file and the web
 * service separately.
 */
package soldarix.cardlookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.card.CardCourseUtils;
import cardservice.CardWebService;
import dormerix.DormeRix;
import se.lanbevik.soldarix.event.AppHost;
import se.lanbevik.soldarix.event.AppTestRunner;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;

/** A stored card gets its runner from the card file or from the card web service. */
@RunWith(AppTestRunner.class)
public class CardLookupTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Name, club and extId of the row once the lookup has written an extId. */
    private String awaitLookup(long rowId) throws InterruptedException {
        // Polls every 50 ms for up to 20 seconds; the loop ends once the extId column no longer
        // reads as empty.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            Cursor cursor = context.getContentResolver().query(EventProvider.cardsUri,
                    new String[]{"name", "club", "extId"}, "_id=?", new String[]{String.valueOf(rowId)}, null);
            cursor.moveToFirst();
            // An empty extId leaves the joined string ending in "|"; any other value, including
            // null read as "null", ends the wait.
            String found = cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2);
            cursor.close();
            if (!found.endsWith("|")) {
                return found;
            }
            assertTrue("no lookup in time", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private long read(int number) {
        DormeRix card = new DormeRix();
        card.setCardNumber(number);
        // Names are left blank so that any name on the row afterwards comes from the lookup.
        card.firstName = "";
        card.lastName = "";
        CardCourseUtils.addCard(context, card, null);
        AppHost.settle();
        // addCard sets the card's id to the stored row id, which awaitLookup then polls.
        return card.id;
    }

    @Test
    public void cardFileAndWebServiceNameTheRunner() throws Exception {
        File cardFile = File.createTempFile("cards", ".csv");
        // The quoted name field keeps its inner semicolon, so it must come back whole as "Lee;
        // Ann".
        Files.write(cardFile.toPath(), "\uFEFF7001001;\"Lee; Ann\";OK Club;E1\n".getBytes(StandardCharsets.UTF_8));
        File serviceData = File.createTempFile("service", ".csv");
        Files.write(serviceData.toPath(), "7001002,Bo Ek,Klubb,X9\n".getBytes(StandardCharsets.UTF_8));
        CardWebService service = new CardWebService(serviceData, 0);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("pref_key_use_cardFile", true)
                .putString("pref_key_cardFile", Uri.fromFile(cardFile).toString())
                .putString("pref_key_webService_url", service.url())
                .commit();

        assertEquals("Lee; Ann|OK Club|E1", awaitLookup(read(7001001)));
        // 7001002 is absent from the card file, so its runner can only come from the web service
        // data.
        assertEquals("Bo Ek|Klubb|X9", awaitLookup(read(7001002)));
        service.stop();
    }
}
