/*
 * Writes the body of a results document. It sets version, creation-time and creator attributes on
 * the open root element, then writes an Event element with the competition name from shared
 * preferences and the start time. After that it adds one ClassResult for each course that has
 * results. Courses are read from the event content provider in sortOrder and turned into Course
 * objects by NetUtils.readCourse, and their results come from ResultCache. The date given at
 * construction feeds both the start time and every ClassResult.
 */
package app.export;

import app.card.CardCourseUtils;
import app.card.detail.ExportXmlWriter;
import app.course.ResultCache;
import app.format.DateTimeFormats;
import app.net.NetUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.xmlpull.v1.XmlSerializer;

import race.Course;

import se.lanbevik.soldarix.event.contentprovider.EventProvider;

public final class EventXmlWriter extends Lambda implements Function1 {
    public final Context context;
    public final SharedPreferences preferences;
    public final LocalDate date;
    public final int startSeconds;

    public EventXmlWriter(Context appContext, SharedPreferences sharedPreferences, LocalDate localDate, int seconds) {
        super(1);
        this.context = appContext;
        this.preferences = sharedPreferences;
        this.date = localDate;
        this.startSeconds = seconds;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        try {
            XmlSerializer xml = (XmlSerializer) obj;
            Intrinsics.checkNotNullParameter(xml, "$this$element");
            // Attributes must come before Event and any other child content, because the
            // serializer accepts attributes only directly after the start tag.
            NetUtils.addAttribute(xml, "iofVersion", "3.0");
            // The creation time is the device's local time now, formatted with dbDateTime. It is
            // not the event date.
            String createTime = LocalDateTime.now().format(DateTimeFormats.dbDateTime);
            Intrinsics.checkNotNullExpressionValue(createTime, "now().format(DateTimeFormat.dbDateTime)");
            NetUtils.addAttribute(xml, "createTime", createTime);
            NetUtils.addAttribute(xml, "creator", CardCourseUtils.getAppVersion(context));
            SharedPreferences sharedPreferences = this.preferences;
            xml.startTag("", "Event");
            // A missing or null name is written as an empty Name element, not skipped.
            String compName = sharedPreferences.getString("pref_key_comp_name", "");
            NetUtils.addTextElement(xml, "Name", compName == null ? "" : compName);
            LocalDate localDate = this.date;
            NetUtils.addElement(xml, "StartTime", new DateTimeXmlWriter(localDate, this.startSeconds));
            xml.endTag("", "Event");
            // query may return null. The loop condition and the finally block both allow for it,
            // and the result is then no ClassResult at all.
            Cursor courses = context.getContentResolver().query(EventProvider.coursesUri, null, null, null, "sortOrder");
            try {
                while (courses != null && courses.moveToNext()) {
                    Course courseFromCursor = NetUtils.readCourse(context, courses);
                    Collection results = ResultCache.getInstance(context).queryCourseResults(courseFromCursor.id, true);
                    // A course with no results produces no ClassResult element.
                    if (!results.isEmpty()) {
                        NetUtils.addElement(xml, "ClassResult", new ExportXmlWriter(results, courseFromCursor, localDate, 2));
                    }
                }
            } finally {
                // The cursor is closed after every course has been written, or on a failure.
                if (courses != null) {
                    courses.close();
                }
            }
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            // Checked serializer exceptions are rethrown without being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked serializer exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
