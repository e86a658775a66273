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

/**
 * Writes the root of a results export: its attributes, the Event, then one ClassResult for each
 * course that has results.
 */
public final class EventXmlWriter extends Lambda implements Function1 {
    public final Context context;
    public final SharedPreferences preferences;
    public final LocalDate date;
    public final int zoneOffset;

    public EventXmlWriter(Context context2, SharedPreferences sharedPreferences, LocalDate localDate, int i) {
        super(1);
        this.context = context2;
        this.preferences = sharedPreferences;
        this.date = localDate;
        this.zoneOffset = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        try {
            XmlSerializer xmlSerializer2 = (XmlSerializer) obj;
            Intrinsics.checkNotNullParameter(xmlSerializer2, "$this$element");
            // Root attributes must be written before the Event start tag, because the serializer
            // accepts attributes only right after the root's own start tag.
            NetUtils.addAttribute(xmlSerializer2, "iofVersion", "3.0");
            String format = LocalDateTime.now().format(DateTimeFormats.dbDateTime);
            Intrinsics.checkNotNullExpressionValue(format, "now().format(DateTimeFormat.dbDateTime)");
            NetUtils.addAttribute(xmlSerializer2, "createTime", format);
            Context context2 = this.context;
            NetUtils.addAttribute(xmlSerializer2, "creator", CardCourseUtils.getAppVersion(context2));
            SharedPreferences sharedPreferences = this.preferences;
            xmlSerializer2.startTag("", "Event");
            // A missing or null competition name is written as an empty Name.
            String string = sharedPreferences.getString("pref_key_comp_name", "");
            NetUtils.addTextElement(xmlSerializer2, "Name", string == null ? "" : string);
            LocalDate localDate = this.date;
            NetUtils.addElement(xmlSerializer2, "StartTime", new DateTimeXmlWriter(localDate, this.zoneOffset));
            xmlSerializer2.endTag("", "Event");
            // Courses are read in sortOrder, so ClassResult elements follow that order. A null
            // cursor writes no classes.
            Cursor query = context2.getContentResolver().query(EventProvider.coursesUri, null, null, null, "sortOrder");
            try {
                while (query != null && query.moveToNext()) {
                    Course courseFromCursor = NetUtils.readCourse(context2, query);
                    Collection results = ResultCache.getInstance(context2).queryCourseResults(courseFromCursor.id, true);
                    // Courses without results are skipped entirely.
                    if (!results.isEmpty()) {
                        NetUtils.addElement(xmlSerializer2, "ClassResult", new ExportXmlWriter(results, courseFromCursor, localDate, 2));
                    }
                }
            } finally {
                // The cursor is closed after every course has been written, or on a failure.
                if (query != null) {
                    query.close();
                }
            }
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            // Catches every Throwable and rethrows it unchanged, so checked serializer errors
            // reach the caller as they are.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked serializer exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
