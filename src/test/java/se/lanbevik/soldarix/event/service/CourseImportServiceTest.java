/*
 * Runs CourseImportService synchronously on a file URI and checks two things: the long toast it
 * shows, and the course rows it leaves in EventProvider. Sample files are copied from the test
 * classpath into the cache directory first. The courses() helper dumps every course row in insert
 * order, so each test can compare the whole table as one string. The tests cover an IOF 2 file
 * imported twice, an IOF 3 score course and a file that is not IOF XML.
 */
package se.lanbevik.soldarix.event.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;

import se.lanbevik.soldarix.event.AppTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;

/** Course import as the course list starts it: an intent with the picked file's URI under "uri". */
@RunWith(AppTestRunner.class)
public class CourseImportServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String importFile(File file) {
        Intent intent = new Intent(app, CourseImportService.class);
        intent.putExtra("uri", Uri.fromFile(file).toString());
        // handleIntent runs the import on the test thread, so the rows exist when it returns.
        Robolectric.buildIntentService(CourseImportService.class, intent).create().handleIntent();
        // The toast is shown on the main looper, so it has to be idled before the toast can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        return ShadowToast.getTextOfLatestToast();
    }

    private String importResource(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (InputStream in = getClass().getResourceAsStream("/courseimport/" + name)) {
            // REPLACE_EXISTING lets the same resource be copied again when a test imports it
            // twice.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return importFile(file);
    }

    /** name|codes|length|climb|courseType of every imported course, in insert order. */
    private String courses() {
        StringBuilder rows = new StringBuilder();
        try (Cursor c = app.getContentResolver().query(EventProvider.coursesUri,
                new String[]{"name", "codes", "length", "climb", "courseType"}, "_id > 0", null, "_id")) {
            while (c.moveToNext()) {
                rows.append(c.getString(0)).append('|').append(c.getString(1)).append('|')
                        .append(c.getString(2)).append('|').append(c.getString(3)).append('|')
                        .append(c.getString(4)).append('\n');
            }
        }
        return rows.toString();
    }

    @Test
    public void iof2VariationsBecomeCoursesAndImportingAgainUpdates() throws Exception {
        assertEquals(app.getString(R.string.dialog_importCourse_success, 0, 3), importResource("iof2.xml"));
        String expected = "Long A|31-1 32-1|5200|120|\n"
                + "Long B|32-1 31-1|5300|130|\n"
                + "Short|33-1|2100|null|\n";
        assertEquals(expected, courses());

        // The second import of the same file reports 3 in the first count and 0 in the second, and
        // the table below is unchanged, so existing courses are updated in place rather than added
        // again.
        assertEquals(app.getString(R.string.dialog_importCourse_success, 3, 0), importResource("iof2.xml"));
        assertEquals(expected, courses());
    }

    @Test
    public void iof3ScoreCourseKeepsControlsOnlyAndSumsTheScores() throws Exception {
        // The file starts with a byte order mark; the version marker stands inside the CourseData line.
        assertEquals(app.getString(R.string.dialog_importCourse_success, 0, 1), importResource("iof3.xml"));
        // The course type SP:30 is the sum of the two control scores, 10 + 20.
        assertEquals("Score|41-10 42-20|3000|40|SP:30\n", courses());
        assertEquals("Spring Cup",
                PreferenceManager.getDefaultSharedPreferences(app).getString("pref_key_comp_name", ""));
    }

    @Test
    public void fileThatIsNotIofXmlGivesTheFailureToast() throws Exception {
        File file = new File(app.getCacheDir(), "courses.csv");
        Files.write(file.toPath(), "Course;Codes\nLong;31 32\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(app.getString(R.string.dialog_importCourse_failed), importFile(file));
        // An empty dump shows the failed import left no course rows behind.
        assertEquals("", courses());
    }
}
