/*
 * Checks the text of each export format against a fixed set of cards, the results tab's export
 * dialog for viewing, saving and sharing, and whole auto-export passes run by starting
 * MainActivity. twoCourses seeds, before every test, a plain course with eleven cards (Bo's card
 * number twice) and a score course with two. document renders one ExportType to a string and
 * assertHas searches it with line endings normalised. For auto-export, FolderProvider serves a
 * temporary directory as a document tree, and autoExportInto registers it and writes the
 * auto-export preferences that MainActivity acts on when it starts. FolderProvider.root is static,
 * so each auto-export test sets it before building the provider.
 */
package app.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.card.detail.ResultsFragment;
import dormerix.CompetitionStatus;
import se.lanbevik.soldarix.event.AppTestRunner;
import se.lanbevik.soldarix.event.EventRows;
import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.activity.MainActivity;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;

/** The export formats' documents, the results tab's export dialog and one auto-export pass. */
@RunWith(AppTestRunner.class)
public class ExportsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    private long course(String name, String codes, String courseType) {
        ContentValues values = EventRows.course(name, codes, courseType);
        // Each course gets length 4500, which the text export prints as 4.5 km.
        values.put("length", 4500);
        return EventRows.insert(EventProvider.coursesUri, values);
    }

    /** A card started start s after 10:00, punching codes a minute apart, finished seconds after its start. */
    private void card(long courseId, int number, String name, int status, int start, int seconds, int... codes) {
        // The club is "OK " plus the name, which is why the expected rows read "OK Al" and "OK
        // Bo".
        ContentValues values = EventRows.card(courseId, number, name, "OK " + name, start, seconds, codes);
        // A fixed readout time; the second field of the CSV row checked in textAndCsvReports shows
        // it.
        values.put("readoutTime", "20240501T120000");
        // resultTime is the finish offset itself and status is set directly, overriding what
        // EventRows.card put there.
        values.put("resultTime", seconds);
        values.put("status", status);
        EventRows.insert(EventProvider.cardsUri, values);
    }

    /**
     * Long: Al wins in 16:40, seven runners follow 10 s apart, Bo runs twice (9th in 18:00; 10th
     * in 20:00 from a start ten minutes earlier), Dan misses 32 and punches 99 (status MP).
     * Rogaine (30 min, 2 points off per minute over): Al takes 15 points, Eve 10 less 4.
     */
    @Before
    public void twoCourses() {
        long classic = course("Long", "31 32 33", "");
        long rogaine = course("Rogaine", "31:5 32:10", "ST:30:2");
        card(classic, 1001, "Al", 0, 0, 1000, 31, 32, 33);
        for (int i = 1; i <= 7; i++) {
            // Runner1 to Runner7 finish 10 s apart, 1010 to 1070 s, 16:50 to 17:50.
            card(classic, 1100 + i, "Runner" + i, 0, 0, 1000 + 10 * i, 31, 32, 33);
        }
        card(classic, 1002, "Bo", 0, 0, 1080, 31, 32, 33);
        // Bo's second run starts 600 s early and takes 1200 s, so it ends at 600 s, before his
        // first run ends at 1080 s; that is why it counts as his first run.
        card(classic, 1002, "Bo", 0, -600, 1200, 31, 32, 33);
        card(classic, 1003, "Dan", 2, 0, 900, 31, 33, 99);
        card(rogaine, 1001, "Al", 0, 0, 1000, 31, 32);
        // Worked: 32 gives 10 points, 1900 s is 31:40, 1:40 over the limit is two started minutes,
        // so 4 points off leaves 6.
        card(rogaine, 1005, "Eve", 0, 0, 1900, 32);
    }

    private String document(ExportType type) {
        return ExportFormat.forType(type).getContent(app);
    }

    private static void assertHas(String document, String... parts) {
        for (String part : parts) {
            // Exports may use CRLF; normalising lets every expected part be written with plain
            // newlines.
            assertTrue(part + " in\n" + document, document.replace("\r\n", "\n").contains(part));
        }
    }

    @Test
    public void htmlReports() {
        // Bo's slower run, 20:00, is 10th and 3:20 behind Al's 16:40.
        assertHas(document(ExportType.SimpleResultsHtml),
                "<td class='pos'>1</td>\n<td class='name'>Al</td>\n<td class='club'>OK Al</td>\n<td class='time'>16:40</td>",
                "<td class='pos'>10</td>\n<td class='name'>Bo</td>\n<td class='club'>OK Bo</td>\n<td class='time'>20:00</td>\n<td class='loss'>+3:20</td>",
                "<td class='pos'>MP</td>\n<td class='name'>Dan</td>");

        // Legs of 1:00 share rank 1; Dan's leg to 33 (after the missing 32) is no best leg, so the
        // best splits add up to Al's 16:40. Dan's extra punch shows its time from the start.
        assertHas(document(ExportType.SplitResultsHtml),
                "<td class='pos'>1</td><td class='name'>Al</td><td class='time'>16:40</td><td class='c_tt pos1'>1:00</td><td class='c_ta pos1'>+0:00</td><td class='c_tp pos1'>(1)</td>",
                "<td class='name'>Runner1</td><td class='time'>16:50</td>",
                "<td class='c_tt pos2'>13:50</td><td class='c_ta pos2'>+0:10</td><td class='c_tp pos2'>(2)</td>",
                "<td>Best splits</td><td class='time'>16:40</td><td class='c_tt'>1:00</td>",
                "<tr class='rrEa'><td colspan='3'>&nbsp;</td><td class='c_tt'>3:00</td>",
                "<td class='c_ct'>*99</td>",
                // The score course shows each control's points, then leg and total times.
                "<td class='name'>Al</td><td class='time'>15 p (16:40)</td><td class='c_tt pos'>31</td><td colspan='2' class='c_ts'>(5 points)</td>",
                "<td class='c_ct'>30:40</td><td colspan='2' class='c_cs'>31:40</td>",
                "<td class='penalty'>Penalty: 4 points</td>");

        // Bo's best run is his 9th place, not the 10th ("10" sorts before "9" as text); his first
        // run is the one that ended first; Al's total adds his two courses.
        assertHas(document(ExportType.CombinedResultsBestRunHtml),
                "<td>Bo</td><td>OK Bo</td>\n<td>18:00</td>\n<td>9</td>",
                "<td>1</td>\n<td>Al</td><td>OK Al</td>\n<td>16:40</td>\n<td>1</td>\n<td>15 p (16:40)</td>\n<td>1</td>\n<td>33:20 (+15 points)</td>");
        // The first run is the one ending first, the 20:00 run placed 10th; the last run is the
        // 18:00 run placed 9th.
        assertHas(document(ExportType.CombinedResultsFirstRunHtml), "<td>Bo</td><td>OK Bo</td>\n<td>20:00</td>\n<td>10</td>");
        assertHas(document(ExportType.CombinedResultsLastRunHtml), "<td>Bo</td><td>OK Bo</td>\n<td>18:00</td>\n<td>9</td>");

        // The statistics count each CompetitionStatus the app stores under its own label.
        card(0, 1006, "Fay", CompetitionStatus.DidNotStart.ordinal(), 0, 0);
        card(0, 1007, "Gus", CompetitionStatus.DidNotStart.ordinal(), 0, 0);
        // Worked: 13 seeded rows plus 2 give 15 entries; card numbers 1001 and 1002 repeat, so 13
        // differ; 10 plain-course runs plus 2 score runs are OK, Dan alone mispunches.
        assertHas(document(ExportType.StatisticsHtml), "Database entries: 15<br/>", "Different cards: 13\n", "<li>OK: 12\n",
                "<li>Missing punch: 1\n", "<li>Did not start: 2\n");
    }

    @Test
    public void xmlReports() {
        // IOF XML 3.0 results; Bo's 1200 s less Al's 1000 s gives TimeBehind 200, and Dan's 99,
        // punched third, is an additional split at 180 s.
        String iof = document(ExportType.ResultsIof30Xml);
        assertHas(iof, "<ResultList xmlns='http://www.orienteering.org/datastandard/3.0' iofVersion=\"3.0\"",
                "<Given>Al</Given>",
                "<StartTime>", "T10:00:00Z</StartTime>",
                "<Time>1000</Time>\n        <TimeBehind>0</TimeBehind>\n        <Position>1</Position>\n        <Status>OK</Status>\n        <SplitTime>\n          <ControlCode>31</ControlCode>\n          <Time>60</Time>",
                "<Time>1200</Time>\n        <TimeBehind>200</TimeBehind>\n        <Position>10</Position>",
                "<Status>MissingPunch</Status>",
                "<SplitTime status=\"Missing\">\n          <ControlCode>32</ControlCode>\n        </SplitTime>",
                "<SplitTime status=\"Additional\">\n          <ControlCode>99</ControlCode>\n          <Time>180</Time>",
                "<Score type=\"Score\">10</Score>\n        <Score type=\"Penalty\">4</Score>");
        // No field may be rendered as the text null.
        assertFalse(iof, iof.contains("null"));

        // MeOS times are seconds from the zero time, 12:00.
        assertHas(document(ExportType.MeosBackupXml), "<meosdata version=\"3.6\">",
                "<ZeroTime>43200</ZeroTime>",
                "<Name>Long</Name>\n      <Length>4500</Length>\n      <Controls>31;32;33</Controls>",
                "<Name>Al</Name>\n      <CardNo>1001</CardNo>\n      <Club>1</Club>\n      <Class>2</Class>\n      <Start>-7200</Start>\n      <Finish>-6200</Finish>\n      <Status>1</Status>",
                "<Name>Dan</Name>\n      <CardNo>1003</CardNo>\n      <Club>10</Club>\n      <Class>2</Class>\n      <Start>-7200</Start>\n      <Finish>-6300</Finish>\n      <Status>3</Status>");
    }

    @Test
    public void textAndCsvReports() {
        // Ranks are padded columns; Eve's score line shows 6 points after the penalty.
        assertHas(document(ExportType.SimpleResultsText),
                "\nLong\t4.5 km, 3 controls\n1.  Al                  OK Al             16:40        \n",
                "\n10. Bo                  OK Bo             20:00   +3:20\n",
                "\n2.  Eve                 OK Eve         6 p (31:40)        \n");

        // The file opens with a byte order mark; Dan's row marks the missing 32 with dashes and
        // gives 33 its 0:02:00.
        assertHas(document(ExportType.SportSoftwareCsv), "\uFEFFStno;Chip;",
                "\n0;1001;;;Al;;;;0;10:00:00;10:16:40;0:16:40;0;;;OK Al;;1;Long;Long;",
                ";1;Long;4.5;;3;1;10:00:00;10:16:40;31;0:01:00;32;0:02:00;33;0:03:00;\n",
                ";1;Long;4.5;;3;;10:00:00;10:15:00;31;0:01:00;32;-----;33;0:02:00;\n");

        // Dan finishes 900 s after 10:00, 10:15:00, and his punches 31, 33 and 99 come a minute
        // apart.
        assertHas(document(ExportType.SportIdentCsv),
                "\n1;2024-05-01 12:00:00;1001;",
                ";Su;10:15:00;;;;Long;Dan;;OK Dan;",
                ";3;31;Su;10:01:00;33;Su;10:02:00;99;Su;10:03:00;\n");
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void exportDialogViewsSavesAndShares() throws IOException {
        // A plain FragmentActivity hosts the ResultsFragment, added directly without MainActivity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ResultsFragment fragment = new ResultsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Selecting menu_export shows the export dialog; its ok, help and cancel buttons then
        // view, save and share the report chosen in it.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_export));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // View: the split times page, written to the cache, which CachedFileProvider serves.
        ((RadioGroup) dialog.findViewById(R.id.report_layout)).check(R.id.export_radio_splitHtml);
        dialog.findViewById(R.id.ok_button).performClick();
        // Viewing writes splits.html to the cache and opens it with ACTION_VIEW through the
        // attachment provider's content URI.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://se.lanbevik.soldarix.event.mailattach.provider.lite/splits.html", view.getDataString());
        assertHas(read(new File(app.getCacheDir(), "splits.html")), "<td class='name'>Al</td><td class='time'>16:40</td>");

        // Save: a new document is asked for, and the export is written to the one picked.
        ((RadioGroup) dialog.findViewById(R.id.report_layout)).check(R.id.export_radio_xml);
        Intent create = new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("text/xml");
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "documents.ui";
        picker.activityInfo.name = "documents.ui.Picker";
        // Gives the package manager an activity for a text/xml ACTION_CREATE_DOCUMENT, so the
        // create intent can resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(create, picker);
        dialog.findViewById(R.id.help_button).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The suggested title is the XML report's file name.
        assertEquals("results_iof30.xml", asked.getStringExtra(Intent.EXTRA_TITLE));
        File picked = new File(app.getCacheDir(), "picked.xml");
        // A plain file URI is returned as the created document, and the export is written into
        // that file.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertHas(read(picked), "<Given>Al</Given>");

        // Share: the text results, chosen in the spinner, go inline.
        ((RadioGroup) dialog.findViewById(R.id.report_layout)).check(R.id.save_checkbox);
        ((Spinner) dialog.findViewById(R.id.file_layout)).setSelection(0);
        // The text results go inside an ACTION_SEND intent wrapped in a chooser, not as a file.
        dialog.findViewById(R.id.cancel_button).performClick();
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertHas(send.getStringExtra(Intent.EXTRA_TEXT), "1.  Al                  OK Al             16:40");
    }

    /** A document folder as a document picker gives the app: a directory of files. */
    public static final class FolderProvider extends DocumentsProvider {
        /**
         * Shared by every instance; autoExportInto sets it before the provider is created.
         */
        static File root;
        private static final Map<String, String> extensions = Map.of("text/html", "html", "text/plain", "txt");

        @Override
        public boolean onCreate() {
            return true;
        }

        private static Cursor rows(String[] projection, File... files) {
            // One row per file; each column is looked up by its projection name in a map of id,
            // display name and MIME type, so any other requested column is null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : files) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // The root directory has id "root" and each other file its own name, the
                    // mapping file reverses.
                    String id = file.equals(root) ? "root" : file.getName();
                    // A directory gets the directory MIME type, a .html name text/html and
                    // anything else text/plain.
                    String mime = file.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR
                            : file.getName().endsWith(".html") ? "text/html" : "text/plain";
                    row[i] = Map.of(DocumentsContract.Document.COLUMN_DOCUMENT_ID, id,
                            DocumentsContract.Document.COLUMN_DISPLAY_NAME, file.getName(),
                            DocumentsContract.Document.COLUMN_MIME_TYPE, mime).get(projection[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        private static File file(String id) {
            return id.equals("root") ? root : new File(root, id);
        }

        @Override
        public Cursor queryRoots(String[] projection) {
            // No roots are listed; the tests reach the tree through a URI built from the authority
            // and "root".
            return new MatrixCursor(projection);
        }

        @Override
        public Cursor queryDocument(String documentId, String[] projection) {
            return rows(projection, file(documentId));
        }

        @Override
        public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) {
            // The tree is flat, so every parent id lists the files directly under root.
            return rows(projection, root.listFiles());
        }

        @Override
        public boolean isChildDocument(String parentDocumentId, String documentId) {
            // Every document counts as a child of "root" and of no other id.
            return parentDocumentId.equals("root");
        }

        @Override
        public String createDocument(String parentDocumentId, String mimeType, String displayName) throws java.io.FileNotFoundException {
            // Display name plus the type's extension, so live_results with text/html gives
            // live_results.html; that name is also the returned document id, matching the URIs the
            // pass test registers.
            String name = displayName + "." + extensions.get(mimeType);
            try {
                new File(root, name).createNewFile();
            } catch (IOException e) {
                // Rewrapped because the overridden method may only throw FileNotFoundException.
                throw new java.io.FileNotFoundException(e.getMessage());
            }
            return name;
        }

        @Override
        public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws java.io.FileNotFoundException {
            // parseMode turns the mode string, such as "w", into open flags for the file.
            return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** The auto-export settings as its dialog leaves them, into a document tree over folder. */
    private void autoExportInto(File folder) {
        // The preferences below store the chosen reports as comma-joined ExportType ordinals, the
        // tree URI, the file prefix, a 60 s interval and the running flag.
        FolderProvider.root = folder;
        ProviderInfo info = new ProviderInfo();
        info.authority = "test.documents";
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = "android.permission.MANAGE_DOCUMENTS";
        // Creating the provider with this info registers the test.documents authority with the
        // read and write permissions set above.
        Robolectric.buildContentProvider(FolderProvider.class).create(info);
        // As the auto-export dialog leaves them: simple results HTML and text, every minute.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_key_autoExport_chosenReports", ExportType.SimpleResultsHtml.ordinal() + "," + ExportType.SimpleResultsText.ordinal())
                .putString("pref_key_autoExport_baseUrl", DocumentsContract.buildTreeDocumentUri("test.documents", "root").toString())
                .putString("pref_key_autoExport_filePrefix", "live_")
                .putInt("pref_key_autoExport_interval", 60)
                .putBoolean("pref_key_autoExport_isRunning", true)
                .commit();
    }

    @Test
    public void autoExportPassWritesChosenReports() throws IOException {
        // A fresh temporary directory, so the pass starts with an empty folder.
        autoExportInto(Files.createTempDirectory("export").toFile());
        // What the pass writes to each document it creates (Robolectric's resolver keeps no bytes
        // written to a content URI).
        Uri tree = DocumentsContract.buildTreeDocumentUri("test.documents", "root");
        ByteArrayOutputStream html = new ByteArrayOutputStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // Bytes written to these two document URIs are captured in the streams.
        shadowOf(resolver).registerOutputStream(DocumentsContract.buildDocumentUriUsingTree(tree, "live_results.html"), html);
        shadowOf(resolver).registerOutputStream(DocumentsContract.buildDocumentUriUsingTree(tree, "live_results.txt"), text);

        // Starting MainActivity runs one pass; idling the main looper lets it finish before the
        // checks.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // Both documents were created in the folder, one per chosen report.
        assertEquals(2, FolderProvider.root.list().length);
        // The HTML refresh of 60 matches the interval set in autoExportInto.
        assertHas(html.toString("UTF-8"), "<meta http-equiv='refresh' content='60'>", "<td class='name'>Al</td>");
        assertHas(text.toString("UTF-8"), "1.  Al                  OK Al             16:40");
        assertEquals("2 reports exported", ShadowToast.getTextOfLatestToast());
        // A successful pass stores a last-export time above the default 0.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("pref_key_autoExport_lastExport", 0) > 0);
        // Pausing, stopping and destroying the activity ends it before the next test.
        main.pause().stop().destroy();
    }

    @Test
    public void autoExportPassIntoAFolderThatIsGoneFailsAndSavesNoTime() throws IOException {
        // The "gone" folder is never created, so createNewFile throws IOException, createDocument
        // throws FileNotFoundException and the pass toasts a failure and stores no time.
        autoExportInto(new File(Files.createTempDirectory("export").toFile(), "gone"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Auto export failed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getLong("pref_key_autoExport_lastExport", 0));
        main.pause().stop().destroy();
    }
}
