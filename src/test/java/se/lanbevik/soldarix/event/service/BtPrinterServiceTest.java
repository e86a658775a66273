package se.lanbevik.soldarix.event.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.ParcelUuid;
import android.preference.PreferenceManager;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import se.lanbevik.soldarix.event.AppHost;
import se.lanbevik.soldarix.event.AppTestRunner;
import se.lanbevik.soldarix.event.EventRows;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import app.bluetooth.BluetoothConnector;
import app.bluetooth.BtPrinterConnection;
import printer.StandInPrinter;
import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.activity.CardDetailActivity;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;

/** Receipts printed on the stand-in printer, paired over Bluetooth and chosen in the settings. */
@RunWith(AppTestRunner.class)
public class BtPrinterServiceTest {
    private static final String MAC = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInPrinter printer;

    @Before
    public void pairPrinter() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(MAC);
        shadowOf(device).setUuids(new ParcelUuid[]{new ParcelUuid(BluetoothConnector.SPP_UUID)});
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        printer = new StandInPrinter(shadowOf(device.createRfcommSocketToServiceRecord(BluetoothConnector.SPP_UUID)).getOutputStreamSink());
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_key_receiptPrinterMac", MAC)
                .putString("pref_key_comp_name", "Club Night")
                .commit();
    }

    @After
    public void forgetConnection() {
        BtPrinterConnection.instance = null;
    }

    private long card(long courseId, String name, int seconds, int... codes) {
        return EventRows.insert(EventProvider.cardsUri, EventRows.card(courseId, 1000 + seconds, name, "OK Test", 0, seconds, codes));
    }

    /** Starts the service as the print items do and returns what the printer got, up to the cut. */
    private String print(Intent intent, byte[] cut) throws Exception {
        intent.setClass(app, BtPrinterService.class);
        int before = printer.received().length;
        Robolectric.buildService(BtPrinterService.class, intent).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        byte[] got = printer.received();
        while ((got.length == before || !endsWith(got, cut)) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            got = printer.received();
        }
        return new String(got, before, got.length - before, StandardCharsets.ISO_8859_1);
    }

    private static boolean endsWith(byte[] data, byte[] tail) {
        if (data.length < tail.length) return false;
        for (int i = 0; i < tail.length; i++) if (data[data.length - tail.length + i] != tail[i]) return false;
        return true;
    }

    @Test
    public void cardReceiptAndResultsList() throws Exception {
        long courseId = EventRows.insert(EventProvider.coursesUri, EventRows.course("Long", "31 32", ""));
        long anna = card(courseId, "Anna Berg", 600, 31, 32);
        card(courseId, "Bo Ek", 700, 31, 32);

        String receipt = print(new Intent("se.lanbevik.soldarix.event.service.bluetooth.action.PRINT_CARD")
                .putExtra("se.lanbevik.soldarix.event.service.bluetooth.extra.CARDID", anna), new byte[]{0x1d, 0x56, 0x42, 0});
        assertTrue(receipt.startsWith("\u001b@\u001ba\u0001\u001d!\u0001\u001bt\u0005Club Night"));
        assertTrue(receipt.contains("\u001d!\u0001\u001bt\u0005Anna Berg\u001d!\u0000\n"));
        // Anna's card number, 1600, under its own label.
        assertTrue(receipt.contains("\u0005Card: 1600\n"));
        // Control 32: split from control 31 and total from the start; then the finish row.
        assertTrue(receipt.contains("+01:00    02:00\n"));
        assertTrue(receipt.contains("Finish           +08:00    10:00\n"));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_receipt_printerType", "STARPRNT").commit();
        String results = print(new Intent("se.lanbevik.soldarix.event.service.bluetooth.action.PRINT_RESULTS"), new byte[]{0x1b, 0x64, 2});
        assertTrue(results.startsWith("\u001b@\u001b\u001da\u0001\u001bi\u0001\u0000\u001b\u001dt\u0009Club Night"));
        assertTrue(results.contains("1  Anna Berg, OK Test      10:00\n"));
        assertTrue(results.contains("2  Bo Ek, OK Test          11:40\n"));
    }

    @Test
    public void printingWithBluetoothOffAndNoPermissionAsksForThePermissionFirst() {
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        long courseId = EventRows.insert(EventProvider.coursesUri, EventRows.course("Long", "31", ""));
        long anna = card(courseId, "Anna Berg", 600, 31);
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class,
                new Intent(app, CardDetailActivity.class).putExtra("cardId", anna)).setup().get();
        AppHost.settle();

        shadowOf(detail).clickMenuItem(R.id.menu_card_print);
        // The enable request needs BLUETOOTH_CONNECT from Android 12, so only that is asked for.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(detail).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
    }
}
