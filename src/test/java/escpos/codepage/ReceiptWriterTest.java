/*
 * Checks that ReceiptWriter turns one centred double-height line into exactly the expected bytes
 * under the receipt settings kept in the default shared preferences. centredDoubleHeight stores
 * the printer type, the accent flag and the extra line feeds, then builds a writer, sets the
 * alignment, writes the line and returns build(). join assembles the expected array from single
 * byte values and ready byte arrays, so whole printer commands and encoded text can be listed in
 * order.
 */
package escpos.codepage;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import org.junit.Test;
import org.junit.runner.RunWith;

import se.lanbevik.soldarix.event.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The receipt bytes for one line under the receipt settings: printer type, accents, line feeds. */
@RunWith(AppTestRunner.class)
public class ReceiptWriterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private byte[] centredDoubleHeight(String type, boolean removeAccents, String extraFeeds, String text) {
        // commit() writes the preferences synchronously, so they are in place before the
        // ReceiptWriter is created on the next line.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_key_receipt_printerType", type)
                .putBoolean("pref_key_receipt_removeAccents", removeAccents)
                .putString("pref_key_receipt_extraLinefeeds", extraFeeds)
                .commit();
        ReceiptWriter writer = new ReceiptWriter(app);
        writer.writeAlignment(2);
        writer.writeLine(text, new TextStyle[]{TextStyle.DH}, true);
        return writer.build();
    }

    /**
     * Parts must be byte[] or Integer; any other type fails the cast with a ClassCastException.
     */
    private static byte[] join(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof byte[]) {
                out.write((byte[]) part, 0, ((byte[]) part).length);
            } else {
                // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so each Integer part
                // must be a single byte value from 0 to 255.
                out.write((Integer) part);
            }
        }
        return out.toByteArray();
    }

    /**
     * The whole output is compared with assertArrayEquals, so the order and number of commands are
     * fixed as well as the text bytes.
     */
    @Test
    public void accentsRemovedPageChosenByTextAndExtraLineFeeds() {
        // Without its accents "Łódź" is "Łodz": the Nordic page can't encode Ł, Latin-2 (18) can.
        assertArrayEquals(join(0x1b, 0x40, 0x1b, 0x61, 1, 0x1d, 0x21, 1, 0x1b, 0x74, 0x12,
                        "Łodz".getBytes(Charset.forName("IBM852")), 0x1d, 0x21, 0, 0x0a,
                        0x0a, 0x0a, 0x0a, 0x1d, 0x56, 0x42, 0),
                centredDoubleHeight("ESCPOS2", true, "2", "Łódź"));
    }
}
