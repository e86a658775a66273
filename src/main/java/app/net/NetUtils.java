package app.net;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;

import androidx.core.graphics.TypefaceCompatUtil;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalTime;
import org.xmlpull.v1.XmlSerializer;

import dormerix.CompetitionStatus;
import dormerix.DormeRix;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import race.Course;
import race.ResultBase;
import se.lanbevik.soldarix.event.model.PunchListType;

/**
 * The app's small shared helpers: rows of the cards and courses tables as objects, XML element
 * writers that throw no checked exception, time differences.
 */
public final class NetUtils {
    private NetUtils() {
    }

    private static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long number(Cursor cursor, String column, long missing) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? missing : cursor.getLong(index);
    }

    /**
     * The card of the cursor's current row of the cards table. Time columns hold -1 for no punch.
     */
    public static DormeRix readCard(Cursor cursor) {
        DormeRix card = new DormeRix();
        card.id = number(cursor, "_id", 0);
        card.setCardNumber((int) number(cursor, "card", 0));
        String name = text(cursor, "name");
        card.firstName = name == null ? "" : name;
        card.lastName = null;
        card.club = text(cursor, "club");
        if (card.club == null) {
            card.club = "";
        }
        String extId = text(cursor, "extId");
        card.externalId = extId == null ? "" : extId;
        String country = text(cursor, "country");
        try {
            card.countryCode = country == null ? 0 : Integer.parseInt(country.trim());
        } catch (NumberFormatException e) {
            card.countryCode = 0;
        }
        card.startTime = (int) number(cursor, "startTime", -1);
        card.startTwd = (int) number(cursor, "startTwd", -1);
        card.checkTime = (int) number(cursor, "checkTime", -1);
        card.checkTwd = (int) number(cursor, "checkTwd", -1);
        card.finishTime = (int) number(cursor, "finishTime", -1);
        card.finishTwd = (int) number(cursor, "finishTwd", -1);
        String json = text(cursor, "punchesJson");
        List punches = json == null || json.isEmpty() ? null : (List) new Gson().fromJson(json, new PunchListType().getType());
        card.punches = punches == null ? new ArrayList() : new ArrayList(punches);
        card.punchCounter = card.punches.size();
        card.readoutTime = text(cursor, "readoutTime");
        card.resultTime = (int) number(cursor, "resultTime", -1);
        int status = (int) number(cursor, "status", CompetitionStatus.DidNotStart.ordinal());
        CompetitionStatus[] statuses = CompetitionStatus.values();
        card.status = status >= 0 && status < statuses.length ? statuses[status] : CompetitionStatus.DidNotStart;
        card.statusFixed = number(cursor, "statusFixed", 0) != 0;
        card.courseId = number(cursor, "course_id", 0);
        return card;
    }

    /**
     * The course of the cursor's current row of the courses table.
     */
    public static Course readCourse(Context context, Cursor cursor) {
        return new Course(number(cursor, "_id", 0), text(cursor, "name"), text(cursor, "codes"),
                number(cursor, "useStartTime", 0) != 0, text(cursor, "starttime"),
                (int) number(cursor, "length", 0), (int) number(cursor, "climb", 0),
                text(cursor, "courseType"), (int) number(cursor, "sortOrder", 0));
    }

    /**
     * Writes &lt;name&gt;, what body writes, &lt;/name&gt;.
     */
    public static void addElement(XmlSerializer xml, String name, Function1 body) {
        try {
            xml.startTag("", name);
            body.invoke(xml);
            xml.endTag("", name);
        } catch (IOException e) {
            throw NetUtils.<RuntimeException>rethrow(e);
        }
    }

    /**
     * Writes &lt;name&gt;text&lt;/name&gt;.
     */
    public static void addTextElement(XmlSerializer xml, String name, String text) {
        try {
            xml.startTag("", name);
            xml.text(text);
            xml.endTag("", name);
        } catch (IOException e) {
            throw NetUtils.<RuntimeException>rethrow(e);
        }
    }

    public static void addAttribute(XmlSerializer xml, String name, String value) {
        try {
            xml.attribute("", name, value);
        } catch (IOException e) {
            throw NetUtils.<RuntimeException>rethrow(e);
        }
    }

    /**
     * Seconds from one time of day to another.
     */
    public static int timeDifference(LocalTime from, LocalTime to) {
        return to.toSecondOfDay() - from.toSecondOfDay();
    }

    /**
     * The first locale of a configuration.
     */
    public static Locale localeFrom(Configuration configuration) {
        return configuration.getLocales().get(0);
    }

    /**
     * The text without its accents and other combining marks: "Zoë Łódź" gives "Zoe Łodz" (letters
     * that are not composed, such as Ł, stay).
     */
    public static String stripAccents(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{Mn}", "");
    }

    /**
     * One 32-column row of a receipt's split list: label (padded to 3) and code on the left, cut or
     * padded to 14, then split and total right-aligned in 9 columns each.
     */
    public static String formatRow(String label, String code, String split, String total) {
        String left = StringsKt.padEnd(label, 3, ' ') + code;
        left = left.length() > 14 ? left.substring(0, 14) : StringsKt.padEnd(left, 14, ' ');
        return left + StringsKt.padStart(split, 9, ' ') + StringsKt.padStart(total, 9, ' ');
    }

    /**
     * The result column of the printed results list: the time (or score) of a result that takes a
     * place, else its short status text.
     */
    public static String formatStatus(ResultBase result) {
        String label = result.getPlaceMark();
        return label.isEmpty() ? result.getFormattedTime(true) : label;
    }

    // Lets a checked exception pass without being declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** Maps a content uri's file read-only; null when it can't be opened. */
    public static java.nio.MappedByteBuffer mmap(Context context, android.net.Uri uri) {
        try (android.os.ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r", null)) {
            if (pfd == null) return null;
            try (java.io.FileInputStream in = new java.io.FileInputStream(pfd.getFileDescriptor())) {
                java.nio.channels.FileChannel channel = in.getChannel();
                return channel.map(java.nio.channels.FileChannel.MapMode.READ_ONLY, 0, channel.size());
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** A new temporary file in the cache directory; null when it can't be made. */
    public static File createTempFile(Context context) {
        return TypefaceCompatUtil.getTempFile(context);
    }

    /** Copies the stream into the file; false on failure. */
    public static boolean copyToFile(File file, InputStream in) {
        return TypefaceCompatUtil.copyToFile(file, in);
    }

    /** Copies a raw resource into the file; false on failure. */
    public static boolean copyResourceToFile(File file, Resources resources, int id) {
        return TypefaceCompatUtil.copyToFile(file, resources, id);
    }

    public static void closeQuietly(Closeable closeable) {
        TypefaceCompatUtil.closeQuietly(closeable);
    }
}
