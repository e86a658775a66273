/*
 * Drives SIService end to end under Robolectric. The first test inserts a course and registers a
 * simulated SiStation as a granted USB device. It then answers the USB permission broadcast first
 * with a refusal and then with a grant, letting AppHost start the service. Cards are fed through
 * the shadow USB connection, and the cards table is polled until the rows appear. The other tests
 * check that a non-station device starts no SIService, and that SiPacket.parseFrame takes nothing
 * from a cut frame.
 */
package se.lanbevik.soldarix.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import dormerix.SiPacket;
import se.lanbevik.soldarix.event.activity.MainActivity;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;
import station.SiStation;

/** A granted station is opened by SIService, and the cards it hands out end as cards rows. */
@RunWith(AppTestRunner.class)
public class SIServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls the cards table every 50 ms until it holds at least count rows, and fails with "card
     * not stored in time" after 30 seconds. Because it uses >=, extra rows also pass.
     */
    private void awaitRows(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            Cursor cursor = context.getContentResolver().query(EventProvider.cardsUri, null, null, null, null);
            int rows = cursor.getCount();
            // The cursor is closed on each round, before the sleep or a failing assert, so no
            // cursor is left open.
            cursor.close();
            if (rows >= count) {
                return;
            }
            assertTrue("card not stored in time", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    @Test
    public void grantedStationReadsSi5AndSi10CardsIntoCardsRows() throws Exception {
        ContentValues course = new ContentValues();
        course.put("name", "Short");
        course.put("codes", "31 32");
        course.put("useStartTime", 0);
        course.put("sortOrder", 10);
        context.getContentResolver().insert(EventProvider.coursesUri, course);
        // The true argument records the device as already permitted in the shadow UsbManager.
        shadowOf(context.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(SiStation.usbDevice(), true);

        // The answer to MainActivity's permission request: a refusal starts nothing, a grant the reader.
        Intent answer = new Intent("se.lanbevik.soldarix.event.usb_permission").setPackage(context.getPackageName());
        // new Intent(answer) is a separate copy, so the refusal and the later grant are two
        // distinct broadcasts.
        context.sendBroadcast(new Intent(answer).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        AppHost.settle();
        // AppTestRunner clears AppHost.services after each test, so an empty list shows that the
        // refusal started nothing.
        assertTrue(AppHost.services.isEmpty());
        context.sendBroadcast(answer.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        AppHost.settle();
        // Index 0 is the first service AppHost started after the grant; the cast fails if that is
        // not SIService.
        SIService service = (SIService) AppHost.services.get(0).get();

        // The shadow connection links the two ends. What the service writes appears on
        // getOutgoingDataStream, and writeIncomingData delivers the station's replies to the
        // service's reads.
        ShadowUsbDeviceConnection deviceEnd = shadowOf(service.mUsbSerial.connection);
        SiStation station = new SiStation();
        station.connect(deviceEnd.getOutgoingDataStream(), deviceEnd::writeIncomingData);
        // SI-Card 5 with every control: OK in 30 minutes
        station.insert(new SiStation.Card(234567).start(36000).finish(37800).punch(31, 36600).punch(32, 37200));
        // Waiting for the first row before removing the card keeps the second card from arriving
        // while the first is still being read.
        awaitRows(1);
        station.remove();
        // SI-Card 10 in the afternoon without control 32: one hour
        station.insert(new SiStation.Card(7654321).name("Ann", "Lee", "OK Club").start(50400).finish(54000).punch(31, 51000));
        awaitRows(2);
        station.stop();

        // Sorting by _id puts the rows in insertion order, so the first row is the SI-Card 5.
        Cursor cursor = context.getContentResolver().query(EventProvider.cardsUri,
                new String[]{"card", "status", "resultTime", "punchesJson", "club", "name"}, null, null, "_id");
        cursor.moveToFirst();
        assertEquals(234567, cursor.getInt(0));
        assertEquals("", cursor.getString(5)); // an SI-Card 5 holds no name
        assertEquals(0, cursor.getInt(1)); // OK
        // The result is the finish minus the start: 37800 - 36000 = 1800 seconds.
        assertEquals(1800, cursor.getInt(2));
        assertTrue(cursor.getString(3).contains("31") && cursor.getString(3).contains("32"));
        cursor.moveToNext();
        assertEquals(7654321, cursor.getInt(0));
        // The course "31 32" needs control 32, which this card never punched.
        assertEquals(2, cursor.getInt(1)); // MissingPunch
        // The result is 54000 - 50400 = 3600 seconds, even though the punch is missing.
        assertEquals(3600, cursor.getInt(2));
        assertEquals("OK Club", cursor.getString(4));
        cursor.close();
        // The station counts one acknowledgement for each card the service read.
        assertEquals(2, station.acks());
    }

    @Test
    public void aGrantedUsbDeviceThatIsNoStationStartsNoReader() {
        // Vendor and product ids that SiStation.usbDevice() does not use; the device is granted
        // like the station, so only its identity differs.
        UsbDevice keyboard = new UsbDevice.Builder("/dev/bus/usb/001/003", 0x046D, 0xC31C, 3, 0, 0,
                "Logitech", "Keyboard", "1.00", new UsbConfiguration[0], "0002",
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0002";
                    }
                });
        shadowOf(context.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(keyboard, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started;
        // Drains every queued service start and fails if any targets SIService; an empty queue
        // passes.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertFalse(SIService.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void aFrameCutByTheNextStartByteWaitsForTheRest() {
        // A base-protocol frame without its end byte, then the start of the next frame: nothing is
        // taken yet.
        assertEquals(0, new SiPacket(0, 2, null).parseFrame(new byte[]{2, 0x46, 0x49, 2}));
    }
}
