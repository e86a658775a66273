/*
 * Drives the main activity's import/export menu and its login item under Robolectric, then checks
 * what they leave in the event database, the default preferences, dialogs, toasts and started
 * intents. Each test seeds rows through the content resolver with course and card, opens a menu
 * entry by its label with menu, answers the newest dialog with confirm, and reads results back
 * with count or a direct query. The activity, resolver and preferences are instance fields, so
 * each test gets a freshly set-up activity, and external storage is marked mounted before every
 * test.
 */
package app.card.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import se.lanbevik.soldarix.event.AppTestRunner;
import se.lanbevik.soldarix.event.EventRows;
import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.activity.MainActivity;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;

/** The main menu's import/export items and its login item. */
@RunWith(AppTestRunner.class)
public class DatabaseMenuTest {
    /**
     * Set up in a field initializer, so JUnit's new instance per test method gives each test its
     * own created, started and resumed activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ContentResolver resolver = activity.getContentResolver();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

    @Before
    public void mountStorage() {
        // The backup test reads its file back from the activity's external files directory, so
        // storage is reported as mounted before each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private AlertDialog latestDialog() {
        // Idling runs work posted to the main thread first, so a dialog shown from a posted
        // callback is already the latest one when it is fetched.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Opens the import/export menu and taps the entry with this label. */
    private void menu(int label) {
        shadowOf(activity).clickMenuItem(R.id.btn_autoexport);
        // The entry is found by its label's position in the importExportMenu array rather than by
        // a fixed index; indexOf gives -1 for a label missing from the array.
        List<String> items = Arrays.asList(activity.getResources().getStringArray(R.array.importExportMenu));
        shadowOf(latestDialog()).clickOnItem(items.indexOf(activity.getString(label)));
        ShadowLooper.idleMainLooper();
    }

    private void confirm() {
        // Acts on whichever dialog is newest, then idles the looper so the work the button starts
        // has run before the test asserts.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Inserts a course with the given space-separated codes, not using the start time and with
     * sort order 10, and returns the id parsed from the new row's URI.
     */
    private long course(String codes) {
        ContentValues v = new ContentValues();
        v.put("name", "Long " + codes);
        v.put("codes", codes);
        v.put("useStartTime", false);
        v.put("sortOrder", 10);
        return ContentUris.parseId(resolver.insert(EventProvider.coursesUri, v));
    }

    /** A card 10:00 to 10:10 on the course, punching the codes a minute apart. */
    private long card(int number, long courseId, int... codes) {
        // The 0 and 600 are the start offset and the duration in seconds, which is the 10:00 to
        // 10:10 span above.
        ContentValues v = EventRows.card(courseId, number, "Runner " + number, "OK", 0, 600, codes);
        v.put("readoutTime", "20261216T101000");
        return EventRows.insert(EventProvider.cardsUri, v);
    }

    private int count(Uri uri) {
        // Only _id is projected because only the row count is used; try-with-resources closes the
        // cursor.
        try (Cursor c = resolver.query(uri, new String[]{"_id"}, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void backupFileHoldsTheDatabase() {
        // The padded name with a colon shows how it is cleaned for the file name: " Spring: Cup "
        // gives Spring_Cup, while the database keeps the name, compared here after trim.
        prefs.edit().putString("pref_key_comp_name", " Spring: Cup ").commit();
        // Course id 0 and no codes: the card only has to exist so the backup holds one cards row.
        card(101, 0);
        menu(R.string.importExport_backup);

        File[] files = activity.getExternalFilesDir("/backup").listFiles();
        assertEquals(1, files.length);
        // The name must be the cleaned competition name, a dash, eight digits, T, six digits and a
        // .bak suffix.
        assertTrue(files[0].getName(), files[0].getName().matches("Spring_Cup-\\d{8}T\\d{6}\\.bak"));
        // The backup file is itself a SQLite database, opened read-only so the checks cannot
        // change it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(files[0].getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT card FROM cards", null)) {
            assertEquals(1, c.getCount());
        }
        try (Cursor c = db.rawQuery("SELECT name FROM Competition WHERE _id = 0", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Spring: Cup", c.getString(0).trim());
        }
        db.close();
    }

    /** E-mail backup, then empty the app, then import the mailed zip through the document picker. */
    @Test
    public void mailedBackupImportsBackIntoAnEmptiedApp() throws Exception {
        prefs.edit().putString("pref_key_comp_name", "Spring Cup").commit();
        card(101, 0);
        card(102, 0);
        // The e-mail entry starts a chooser whose wrapped intent is ACTION_SEND_MULTIPLE; its
        // first stream is a zip whose first entry must be siEvent.db.
        menu(R.string.importExport_emailBackup);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        Uri zip = send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        try (ZipInputStream in = new ZipInputStream(resolver.openInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            assertEquals("siEvent.db", entry.getName());
        }

        // Clearing the cards and blanking the name leave nothing behind, so the two cards and the
        // name seen after import can only come from the zip.
        menu(R.string.importExport_clearDatabase);
        confirm();
        prefs.edit().putString("pref_key_comp_name", "").commit();
        assertEquals(0, count(EventProvider.cardsUri));

        // Import opens the document picker; the mailed zip URI is returned as the picked document
        // and the follow-up dialog is confirmed.
        menu(R.string.importExport_import);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(zip));
        confirm();

        // Both cards and the competition name are restored; the activity is then finishing and has
        // started another activity.
        assertEquals(2, count(EventProvider.cardsUri));
        assertEquals("Spring Cup", prefs.getString("pref_key_comp_name", null));
        assertTrue(activity.isFinishing());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyingKeepsCoursesOnlyWhenAsked() {
        // One course is added, yet two course rows remain after a clear with the courses box
        // ticked, so one course row exists before the test starts.
        course("31 32");
        card(101, 0);

        menu(R.string.importExport_clearDatabase);
        AlertDialog dialog = latestDialog();
        ((CheckBox) dialog.findViewById(R.id.dialog_empty_db_checkbox_courses)).setChecked(true);
        // With the courses box ticked only the cards go; a second clear without ticking it leaves
        // a single course row.
        confirm();
        assertEquals(0, count(EventProvider.cardsUri));
        assertEquals(2, count(EventProvider.coursesUri));

        menu(R.string.importExport_clearDatabase);
        confirm();
        assertEquals(1, count(EventProvider.coursesUri));
    }

    /** "Sort cards" puts a card on the course it fits; login tells the signed-in account. */
    @Test
    public void sortCardsAndLogin() {
        // The card punches 31 and 32 but starts on course 0; confirming "Sort cards" must move it
        // to the course with exactly those codes.
        long courseId = course("31 32");
        long cardId = card(101, 0, 31, 32);
        menu(R.string.importExport_sort);
        confirm();
        try (Cursor c = resolver.query(Uri.parse(EventProvider.cardsUri + "/" + cardId), new String[]{"course_id"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(courseId, c.getLong(0));
        }

        // The login item shows a dialog; confirming it toasts the login_done text filled in with
        // the account "local".
        shadowOf(activity).clickMenuItem(R.id.btn_login);
        confirm();
        assertEquals(activity.getString(R.string.login_done, "local"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoDialogShowsClickableInfo() {
        menu(R.string.importExport_info);
        // The message must equal the mock_info string and use a LinkMovementMethod, so links
        // inside the text respond to taps.
        TextView message = latestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.mock_info), message.getText().toString());
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void cancelledPickTellsTheFileWasNotFetched() {
        menu(R.string.importExport_import);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled pick returns no data intent; the activity answers with the failure toast
        // instead of importing.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("Failed to fetch file!", ShadowToast.getTextOfLatestToast());
    }
}
