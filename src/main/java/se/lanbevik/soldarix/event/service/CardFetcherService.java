/*
 * Hands card details from intent extras to a CardLookup coroutine started in GlobalScope on the IO
 * dispatcher, so the lookup runs after onHandleIntent has returned. onHandleIntent fills prefs
 * with the default shared preferences just before that launch. printCard forwards a card id to
 * BtPrinterService as a print action, and readStream collects a whole stream into one UTF-8
 * string.
 */
package se.lanbevik.soldarix.event.service;

import app.logging.LoggerHolder;

import static app.logging.LoggerHolder.logger;

import app.util.Helpers;

import android.Manifest;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.vmadalin.easypermissions.EasyPermissions;

import kotlin.text.Charsets;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import soldarix.cardlookup.CardLookup;

public final class CardFetcherService extends IntentService {

    public CardFetcherService () {
        super("CardFetcherService");
    }

    /**
     * Reads until read reports no more bytes, appending each chunk to an in-memory buffer. For a
     * 5000-byte stream whose reads return 4096, then 904, then -1, the buffer ends with 5000 bytes
     * and the loop stops on the -1.
     */
    public static String readStream(BufferedInputStream input) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int len = 1;

            while (len > 0) {
                byte[] chunk = new byte[4096];
                len = input.read(chunk);
                if (len > 0) {
                    out.write(chunk, 0, len);
                }
            }
            // Decode once at the end, so characters split between two reads stay whole.
            return new String(out.toByteArray(), Charsets.UTF_8);
        } catch (IOException e) {
            // Rethrow the IOException unchanged without declaring it.
            throw CardFetcherService.<RuntimeException>rethrowUnchecked(e);
        }
    }

    public SharedPreferences prefs;

    public final void printCard(long cardId) {
        // From Android 12 (S) on, both Bluetooth permissions must be granted before the printer
        // service is started; without them the user gets an error dialog and nothing is printed.
        // Older versions start it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)) {
                logger.log();
                Intent printIntent = new Intent(this, BtPrinterService.class);
                printIntent.setAction("se.lanbevik.soldarix.event.service.bluetooth.action.PRINT_CARD");
                printIntent.putExtra("se.lanbevik.soldarix.event.service.bluetooth.extra.CARDID", cardId);
                startService(printIntent);
            } else {
                logger.log();
                Helpers.showErrorDialog(this, "Missing BT perm", "Receipts can't be automatically printed without the app having Bluetooth permissions!");
            }
        } else {
            Intent printIntent = new Intent(this, BtPrinterService.class);
            printIntent.setAction("se.lanbevik.soldarix.event.service.bluetooth.action.PRINT_CARD");
            printIntent.putExtra("se.lanbevik.soldarix.event.service.bluetooth.extra.CARDID", cardId);
            startService(printIntent);

        }
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        if (null == intent) return;
        // A missing cardNumber reads as -1 and ends the method below; a missing cardId stays -1
        // and is passed on as is.
        int cardNumber = intent.getIntExtra("cardNumber", -1);
        int cardId = intent.getIntExtra("cardId", -1);
        String nameFromCard = intent.getStringExtra("nameFromCard");
        // Absent name and club extras become empty strings, so CardLookup never receives null for
        // them.
        if (null == nameFromCard) nameFromCard = "";
        String clubFromCard = intent.getStringExtra("clubFromCard");
        if (null == clubFromCard) clubFromCard = "";

        logger.log();

        if (cardNumber < 0) return;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // launch returns at once and the lookup continues on an IO thread with this service as its
        // first argument.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new CardLookup(
                this, cardNumber, cardId, nameFromCard, clubFromCard));
    }

    /**
     * The cast to T is unchecked and erased, so the throwable passes through as is; the
     * RuntimeException return type only lets callers write throw so the compiler sees that the
     * path ends.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}
