/*
 * Imports orienteering courses from an IOF XML file named by the "uri" extra into the
 * EventProvider courses table. onHandleIntent opens the file as UTF-8, skips a leading byte order
 * mark and passes the reader to importCourses. That method scans lines for the format markers,
 * rewinds, parses the XML with a Simple XML Persister, turns each course or variation into a
 * CourseData and then inserts or updates one row per course by name. Counts or errors reach the
 * user through showMessage, which needs the handler made in onCreate, so onCreate must run before
 * any intent is handled.
 */
package se.lanbevik.soldarix.event.service;

import app.logging.LoggerHolder;

import static app.logging.LoggerHolder.logger;

import app.card.CardCourseUtils;
import kotlin.collections.CollectionsKt;
import app.net.TaskRunnable;
import kotlin.text.StringsKt;

import soldarix.cardlookup.ControlCodeFormatter;
import soldarix.cardlookup.ControlData;
import soldarix.cardlookup.CourseData;
import soldarix.cardlookup.UpsertResult;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Scanner;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;
import se.lanbevik.soldarix.event.service.coursedata.Iof2Control;
import se.lanbevik.soldarix.event.service.coursedata.Iof2Course;
import se.lanbevik.soldarix.event.service.coursedata.Iof2CourseData;
import se.lanbevik.soldarix.event.service.coursedata.Iof2CourseVariation;
import se.lanbevik.soldarix.event.service.coursedata.Iof3Control;
import se.lanbevik.soldarix.event.service.coursedata.Iof3Course;
import se.lanbevik.soldarix.event.service.coursedata.Iof3CourseData;

public final class CourseImportService extends IntentService {
    /**
     * Created in onCreate, which runs on the main thread, so runnables posted here run there
     * rather than on the worker thread that handles intents.
     */
    public Handler handler;

    public CourseImportService() {
        super("CourseImportService");
    }

    /**
     * Returns (-1, -1) unless the lines contain both the CourseData marker and a version marker.
     * Otherwise it returns the insert and update counts.
     */
    public final UpsertResult importCourses(BufferedReader reader) throws Exception {
        logger.log();
        Scanner scanner;
        boolean iof2 = false, iof3 = false, courseData = false;
        try {
            // The result is not used; mark is always tried.
            reader.markSupported();
            logger.log();
            // This mark replaces the one set in onHandleIntent, so reset below returns to the
            // point just after any skipped byte order mark.
            reader.mark(100);
        } catch (Exception e) { /* OK. */}
        scanner = new Scanner(reader);
        while (scanner.hasNextLine()) {
            String lineFromFile = scanner.nextLine();
            // One line may set both flags; the version checks exclude each other, so a line
            // matching both version strings counts as 2.0.3.
            if (lineFromFile.contains("<CourseData")) {
                logger.log();
                courseData = true;
            }
            if (lineFromFile.contains("IOFVersion version=\"2.0.3\"")) {
                logger.log();
                iof2 = true;
            } else if (lineFromFile.contains("iofVersion=\"3.0\"")) {
                logger.log();
                iof3 = true;
            }
            // Scanning stops as soon as CourseData and a version have both been seen, on the same
            // line or on different ones.
            if (courseData && (iof3 || iof2)) break;
        }

        // Either marker missing means an unknown format; the -1 insert count is what
        // onHandleIntent checks to report failure.
        if (!courseData || (!iof2 && !iof3)) {
            return new UpsertResult(-1, -1);
        }

        // Get back to the start of the file.
        try {
            // If reset throws, the exception is dropped and parsing goes on from wherever the
            // reader stands.
            reader.reset();
        } catch (Exception e) { /* Ignored. */ }
        ArrayList<CourseData> courseList = new ArrayList<>();
        if (iof2) {
            Serializer serializer = new Persister();
            Iof2CourseData iof2Data = serializer.read(Iof2CourseData.class, reader, false);
            for (Iof2Course course : iof2Data.getCourses()) {
                ArrayList<CourseData> variationCourses = new ArrayList<>();
                // A course with exactly one variation keeps its own name; with several, each
                // variation becomes its own course, so course "A" with variations "1" and "2"
                // gives "A 1" and "A 2". A course with no variations adds nothing.
                if (1 == course.getVariations().size()) {
                    for (Iof2CourseVariation var : course.getVariations()) {
                        ArrayList<ControlData> controls = new ArrayList<>();
                            for (Iof2Control ctrl : var.getControls()) {
                                // Code and score are trimmed and parsed as integers; text that is
                                // not an integer gives code 0 and score 1, so " 31 " becomes 31
                                // and an empty score becomes 1.
                                controls.add(new ControlData(StringsKt.toIntOrNull(StringsKt.trim(ctrl.getCode()).toString()) != null ? StringsKt.toIntOrNull(StringsKt.trim(ctrl.getCode()).toString()) : 0,
                                        StringsKt.toIntOrNull(StringsKt.trim(ctrl.getScore()).toString()) != null ? StringsKt.toIntOrNull(StringsKt.trim(ctrl.getScore()).toString()) : 1));
                            }
                            variationCourses.add(new CourseData(StringsKt.trim(course.getName()).toString(), controls,
                                    StringsKt.trim(var.getLength()).toString(), StringsKt.trim(var.getClimb()).toString()));
                        }
                } else {
                    for (Iof2CourseVariation var : course.getVariations()) {
                        ArrayList<ControlData> controls = new ArrayList<>();
                        for (Iof2Control ctrl : var.getControls()) {
                            controls.add(new ControlData(StringsKt.toIntOrNull(StringsKt.trim(ctrl.getCode()).toString()) != null ? StringsKt.toIntOrNull(StringsKt.trim(ctrl.getCode()).toString()) : 0,
                                    StringsKt.toIntOrNull(StringsKt.trim(ctrl.getScore()).toString()) != null ? StringsKt.toIntOrNull(StringsKt.trim(ctrl.getScore()).toString()) : 1));
                        }
                        variationCourses.add(new CourseData(StringsKt.trim(course.getName()).toString() + " " + StringsKt.trim(var.getName()).toString(), controls,
                                StringsKt.trim(var.getLength()).toString(), StringsKt.trim(var.getClimb()).toString()));
                    }

                }
                courseList.addAll(variationCourses);
            }
        } else { // IOF 3.0

            Serializer serializer = new Persister();
            Iof3CourseData iof3Data = serializer.read(Iof3CourseData.class, reader, false);

            // Set the competition name from the file, if nothing has been set yet.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The name is written only when the stored competition name is empty and the file's
            // event name is not blank, so an existing name is never overwritten.
            String existingCompName = prefs.getString("pref_key_comp_name", "");
            if (null == existingCompName) existingCompName = "";
            if ((0 == existingCompName.length()) && !StringsKt.isBlank(iof3Data.getEventName())) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("pref_key_comp_name", StringsKt.trim(iof3Data.getEventName()).toString());
                edit.apply();
            }

            for (Iof3Course course : iof3Data.getCourses()) {
                ArrayList<ControlData> controls = new ArrayList<>();
                ArrayList<Iof3Control> controlList = new ArrayList<>();
                // Only entries whose trimmed type equals "Control" become controls; entries of any
                // other type are left out of the course.
                for (Iof3Control courseControl : course.getControls()) {
                    if (StringsKt.trim(courseControl.getType()).toString().equals("Control")) {
                        controlList.add(courseControl);
                    }
                }
                for (Iof3Control ctrl : controlList) {
                    // Same parsing as the IOF 2.0.3 path: a non-integer code becomes 0 and a
                    // non-integer score becomes 1.
                    controls.add(new ControlData(StringsKt.toIntOrNull(StringsKt.trim(ctrl.getCode()).toString()) != null ? StringsKt.toIntOrNull(StringsKt.trim(ctrl.getCode()).toString()) : 0,
                            StringsKt.toIntOrNull(StringsKt.trim(ctrl.getScore()).toString()) != null ? StringsKt.toIntOrNull(StringsKt.trim(ctrl.getScore()).toString()) : 1));
                }
                courseList.add(new CourseData(StringsKt.trim(course.getName()).toString(), controls,
                        StringsKt.trim(course.getLength()).toString(), StringsKt.trim(course.getClimb()).toString()));
            }
        }
        UpsertResult counts = new UpsertResult(0, 0);
        for (CourseData course : courseList) {
            logger.log(course);
            // Joins the controls, each formatted by ControlCodeFormatter, with single spaces; the
            // limit of -1 turns off truncation, so the "..." marker is never added.
            String codes = CollectionsKt.joinToString(course.codes, " ", "", "", -1, "...", ControlCodeFormatter.INSTANCE);
            String courseType = "";
            // Only a course with some control score other than 1 is a score course.
            boolean scored = false;
            for (ControlData ctrl : course.codes) {
                if (ctrl.score != 1) {
                    scored = true;
                    break;
                }
            }
            // For scores 1, 2 and 3 the course type is "SP:6"; when every score is 1, or there are
            // no controls, it stays empty.
            if (!course.codes.isEmpty() && scored) {
                int pointsSum = 0;
                for (ControlData ctrl : course.codes) {
                    pointsSum += ctrl.score;
                }
                courseType = "SP:" + pointsSum;
            }
            String name = course.name;
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("codes", codes);
            // An empty length or climb is left out of the values rather than written as an empty
            // string.
            if (course.length.length() > 0) {
                values.put("length", course.length);
            }
            if (course.climb.length() > 0) {
                values.put("climb", course.climb);
            }
            values.put("courseType", courseType);
            // Courses are matched by exact name. A negative id means no row has that name, so a
            // new row is inserted with the next sort order; otherwise the row is updated through
            // its id URI and no sortOrder is sent.
            long courseId = CardCourseUtils.getCourseIdByName(this, name);
            if (courseId < 0) {
                int nextSortOrder = CardCourseUtils.getNextSortOrder(this);
                values.put("sortOrder", nextSortOrder);
                getContentResolver().insert(EventProvider.coursesUri, values);
                counts = new UpsertResult(counts.inserted+1, counts.updated);
            } else {
                Uri courseUri = Uri.parse(EventProvider.coursesUri + "/" + courseId);
                getContentResolver().update(courseUri, values, null, null);
                counts = new UpsertResult(counts.inserted, counts.updated+1);
            }
        }
        return counts;
    }

    /**
     * The TaskRunnable runs on the handler's thread, so a message can be requested from the worker
     * thread; handler is null until onCreate has run.
     */
    public final void showMessage (String msg) {
        handler.post(new TaskRunnable(this, 2, msg));
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    // Note: This method is called on a thread created by a class extending Service (IntentService)
    @Override
    public final void onHandleIntent(Intent intent) {
        if (null == intent) return;

        String uriString = intent.getStringExtra("uri");
        Uri fileUri = Uri.parse(uriString);
        BufferedReader reader;
            try {
                // Opening the stream can fail for lack of permission on the URI or for I/O
                // reasons; each case shows its own message and ends handling.
                reader = new BufferedReader(new InputStreamReader(getContentResolver().openInputStream(fileUri), "UTF8"));
            } catch (SecurityException e) {
                showMessage(getString(R.string.import_courses_noPermission));
                return;
            } catch (IOException e) {
                showMessage(getString(R.string.import_courses_ioError));
                return;
            }
        // try-with-resources closes the reader whether importCourses returns or throws.
        try (BufferedReader input = reader) {
            UpsertResult result;
            logger.log();
            // The mark lets one character be read and taken back: if it is not U+FEFF, reset
            // rewinds so that character is parsed as part of the file.
            input.mark(10);
            char[] maybeBom = new char[1];
            input.read(maybeBom);
            // Skip a leading byte order mark.
            if (!(('\ufeff') == maybeBom[0])) {
                input.reset();
            }
            result = importCourses(input);
            int insertCount = result.inserted;
            int updateCount = result.updated;
            // A negative insert count comes only from the unrecognized-format result of
            // importCourses; the success message takes the update count first and the insert count
            // second.
            if (insertCount < 0) {
                String message = getString(R.string.dialog_importCourse_failed);
                showMessage(message);
            } else {
                String message = getString(R.string.dialog_importCourse_success, updateCount, insertCount);
                showMessage(message);
            }
        } catch (SecurityException e) {
            showMessage(getString(R.string.import_courses_noPermission));
        } catch (IOException e) {
            showMessage(getString(R.string.import_courses_ioError));
        } catch (Exception e) {
            // Other failures, such as errors from the XML parser, leave as the original exception.
            throw CourseImportService.<RuntimeException>rethrowUnchecked(e);
        }
    }

    // Rethrows any exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        // T is erased, so the cast checks nothing and the original throwable is thrown as is.
        throw (T) t;
    }
}
