/*
 * Exercises the settings screen: its preferences and summaries, re-evaluation of stored cards when
 * the competition start time changes, choosing a card file, the about page, service restarts on
 * preference changes, and a Bluetooth permission request. open builds a fresh SettingsActivity,
 * stores it in the activity field and returns its SettingsFragment once pending transactions have
 * run. Tests then act on preferences directly, calling click listeners through click or driving a
 * time dialog by hand, and afterwards inspect the content resolver, default preferences, toasts
 * and the intents the activity or application started. Rows and preferences that a test needs are
 * written before open, so the screen sees them from the start.
 */
package app.card.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import dormerix.CompetitionStatus;
import se.lanbevik.soldarix.event.AppTestRunner;
import se.lanbevik.soldarix.event.SIService;
import se.lanbevik.soldarix.event.activity.SettingsActivity;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;
import se.lanbevik.soldarix.event.preferences.BluetoothDevicePreference;
import se.lanbevik.soldarix.event.preferences.DatePreference;
import se.lanbevik.soldarix.event.preferences.TimePreference;
import se.lanbevik.soldarix.event.service.RestService;

/** The settings screen and the re-evaluation of the cards on a new start time. */
@RunWith(AppTestRunner.class)
public class SettingsTest {
    /**
     * Used to seed preferences and card rows before open and to read back started services and
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned by open; the tests that check started activities or permission requests read it
     * after open has run.
     */
    private SettingsActivity activity;

    private SettingsFragment open() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs the fragment transaction at once; without it findFragmentById could return null
        // right after setup.
        activity.getFragmentManager().executePendingTransactions();
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void click(Preference pref) {
        // Invokes the preference's click listener directly; a preference without a listener makes
        // this throw NullPointerException.
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
    }

    @Test
    public void everyGroupIsShownAndOpensWithTheValuesInTheSummaries() {
        // Stored before open so the name preference's summary shows this value when the screen is
        // built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_comp_name", "Spring Cup").commit();
        SettingsFragment fragment = open();
        for (String key : Arrays.asList("pref_key_timeFormat", "pref_key_screenOn", "pref_key_lookup_addNumberingToExistingRunner",
                "pref_key_use_alarms", "pref_key_alarm_no_course", "pref_key_receipt_printerType", "pref_key_receipt_whenPrint",
                "pref_key_receipt_removeAccents", "pref_key_receipt_extraLinefeeds", "pref_key_maxSplitsOnRow",
                "pref_key_restServer_onOff", "pref_key_restServer_port", "pref_key_baudrate", "pref_key_about")) {
            assertTrue(key, fragment.findPreference(key) != null);
        }
        assertTrue(fragment.findPreference("pref_key_comp_date") instanceof DatePreference);
        assertTrue(fragment.findPreference("pref_key_receiptPrinterMac") instanceof BluetoothDevicePreference);
        // Summaries end with a newline and the current value in brackets; 12:00 is what the start
        // time shows when the test stored none.
        assertTrue(fragment.findPreference("pref_key_comp_name").getSummary().toString().endsWith("\n[Spring Cup]"));
        assertTrue(fragment.findPreference("pref_key_comp_start_time").getSummary().toString().endsWith("\n[12:00]"));
        // lookup modes checked by default, joined by their titles
        assertEquals("How a read card gets its runner\n[Earlier entries | Web service | Name on the card]",
                fragment.findPreference("pref_group_cardLookup").getSummary().toString());
        // Both group headers must be selectable, since tapping them acts, as the receipt printing
        // test further down shows.
        assertTrue(fragment.findPreference("pref_group_receiptPrinting").isSelectable());
        assertTrue(fragment.findPreference("pref_group_restServer").isSelectable());
    }

    @Test
    public void aNewStartTimeReevaluatesEveryCardButKeepsALockedStatus() {
        ContentResolver resolver = app.getContentResolver();
        // Two identical cards except statusFixed: 0 lets the status be recomputed, 1 keeps it.
        long free = card(resolver, 0);
        long locked = card(resolver, 1);
        SettingsFragment fragment = open();

        TimePreference start = (TimePreference) fragment.findPreference("pref_key_comp_start_time");
        // Building the dialog view creates the time picker; onDialogClosed(true) then acts as
        // pressing OK with 12:30, and idling lets the re-evaluation finish.
        start.onCreateDialogView();
        start.getTimePicker().setHour(12);
        start.getTimePicker().setMinute(30);
        start.onDialogClosed(true);
        ShadowLooper.idleMainLooper();

        // finish 13:00, no start punch: the time runs from the competition start
        assertEquals(1800, column(resolver, free, "resultTime"));
        assertEquals(CompetitionStatus.OK.ordinal(), column(resolver, free, "status"));
        // Worked: the finish at 13:00 less the new 12:30 start gives 1800 s for both cards,
        // replacing the stored 3600.
        assertEquals(1800, column(resolver, locked, "resultTime"));
        // The time changes on the locked card too, but only the free card's status becomes OK; the
        // locked one stays Disqualified.
        assertEquals(CompetitionStatus.Disqualified.ordinal(), column(resolver, locked, "status"));
        assertTrue(start.getSummary().toString().endsWith("\n[12:30]"));
    }

    /**
     * Inserts a card with both start fields -1, a 3600 s finish and result, status Disqualified
     * and course 0; the card number is 1000 plus statusFixed, so the two cards differ.
     */
    private static long card(ContentResolver resolver, int statusFixed) {
        ContentValues values = new ContentValues();
        values.put("card", 1000 + statusFixed);
        values.put("name", "Runner " + statusFixed);
        values.put("startTime", -1);
        values.put("startTwd", -1);
        values.put("finishTime", 3600);
        values.put("finishTwd", 1);
        values.put("punchesJson", "[]");
        values.put("resultTime", 3600);
        values.put("status", CompetitionStatus.Disqualified.ordinal());
        values.put("statusFixed", statusFixed);
        values.put("course_id", 0);
        // The new row's id is the last path segment of the URI that insert returns.
        return Long.parseLong(resolver.insert(EventProvider.cardsUri, values).getLastPathSegment());
    }

    private static int column(ContentResolver resolver, long id, String column) {
        // Queries the single card row by its id URI and reads the one requested column as an int.
        try (Cursor c = resolver.query(Uri.parse(EventProvider.cardsUri + "/" + id), new String[] {column}, null, null, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void theChosenCardFileIsKeptAndItsValidLinesCounted() throws Exception {
        File file = new File(app.getFilesDir(), "cards.csv");
        try (FileWriter w = new FileWriter(file)) {
            // Three lines: semicolon-separated, not a card at all, and comma-separated with a
            // quoted name holding a comma; the expected count of 2 means both separators and the
            // quoting are accepted and the middle line is skipped.
            w.write("1234;Anna Berg;OK Club\nnot a card line\n5678,\"Bo, Jr\",Club\n");
        }
        SettingsFragment fragment = open();
        click(fragment.findPreference("pref_key_cardFile"));

        // The preference's click starts ACTION_OPEN_DOCUMENT for any text type.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        assertEquals("text/*", request.getType());
        // The picked result carries a read grant flag, as a document picker's result would.
        Intent picked = new Intent().setData(Uri.fromFile(file)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, picked);

        // The chosen URI is saved as a string under pref_key_cardFile.
        assertEquals(Uri.fromFile(file).toString(),
                PreferenceManager.getDefaultSharedPreferences(app).getString("pref_key_cardFile", ""));
        assertEquals(app.getString(se.lanbevik.soldarix.event.R.string.DormeRixDataFileOK, 2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAboutPageShowsTheSubstitutedTextAndItsStoreLinkLeavesTheDialog() {
        click(open().findPreference("pref_key_about"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The WebView is found by walking the dialog's decor view with find.
        WebView web = find(dialog.getWindow().getDecorView(), WebView.class);
        // The page was loaded with loadDataWithBaseURL; the heading and the package line show the
        // text after substitution.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h3>Event Card Reader (Event)</h3>"));
        String link = "market://details?id=se.lanbevik.soldarix.event";
        assertTrue(page, page.contains("Package: <a href=\"" + link + "\">se.lanbevik.soldarix.event</a>"));
        // Followed through the page's own client, the link opens outside the dialog.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        // Returning true means the page's client handles the link itself, here by starting an
        // ACTION_VIEW intent for the same link.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
    }

    /**
     * Depth-first search returning the first view of the type in child order, or null when the
     * tree holds none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void baudRateAndReportServerChangesRestartTheirServices() {
        open();
        // Written after open; each write starts its service with RESTART true, the baud rate one
        // SIService and the port one RestService.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_baudrate", "4800").commit();
        Intent si = shadowOf(app).getNextStartedService();
        assertEquals(SIService.class.getName(), si.getComponent().getClassName());
        assertTrue(si.getBooleanExtra("RESTART", false));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_key_restServer_port", "8090").commit();
        Intent rest = shadowOf(app).getNextStartedService();
        assertEquals(RestService.class.getName(), rest.getComponent().getClassName());
        assertTrue(rest.getBooleanExtra("RESTART", false));
    }

    @Test
    public void openingTheReceiptPrinterGroupAsksForBluetooth() {
        // Opening the group asks the activity for a set of permissions that must include
        // BLUETOOTH_CONNECT.
        click(open().findPreference("pref_group_receiptPrinting"));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains("android.permission.BLUETOOTH_CONNECT"));
    }
}
