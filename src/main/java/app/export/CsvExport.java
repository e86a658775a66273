/*
 * Exports each card row the provider returns as one semicolon-separated line under a fixed heading
 * line. The heading is built once when the class loads. getContent then walks the cards in _id
 * order and fills the heading's columns in the same order, writing runs of empty fields for
 * columns it has no data for. Check, start, finish and each punch are written as a weekday name
 * plus a time passed through CardCourseUtils.toAbsoluteTime and ResultCache.formatDuration. Each
 * line ends with the punch count, then one code, weekday and time group per punch.
 */
package app.export;

import app.card.CardCourseUtils;
import app.course.ResultCache;
import app.format.MessageFormatter;
import app.net.NetUtils;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.ranges.IntRange;
import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;
import se.lanbevik.soldarix.event.si.PunchData;
import dormerix.DormeRix;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;

import java.util.List;

/**
 * ExportFormat for Comma-Separated Values
 */
public final class CsvExport extends ExportFormat {
    /**
     * Shared by every export from this class; getContent copies it into a new builder, so it is
     * never modified.
     */
    public static final String header;

    static {
        // The record headings for indices 1 to 52 are built by KeyFunction.RECORD_HEADINGS and
        // joined with an empty separator, prefix and postfix; -1 lifts the item limit, so the
        // "..." truncation text is never used.
        String recordHeadings = CollectionsKt.joinToString(new IntRange(1, 52), "", "", "", -1, "...", KeyFunction.RECORD_HEADINGS);
        // The columns named here are what the empty-field runs in getContent count against; the
        // fixed part ends with "No. of records;", followed by the record headings and a closing
        // "...".
        header = MessageFormatter.format("\ufeffNo;Read on;SIID;Start no;Clear CN;Clear DOW;Clear time;Clear_r CN;Clear_r DOW;Clear_r time;Check CN;Check DOW;Check time;Start CN;Start DOW;Start time;Start_r CN;Start_r DOW;Start_r time;Finish CN;Finish DOW;Finish time;Finish_r CN;Finish_r DOW;Finish_r time;Class;First name;Last name;Club;Country;Email;Date of birth;Sex;Phone;Street;ZIP;City;Hardware version;Software version;Battery date;Battery voltage;Clear count;Character set;SEL_FEEDBACK;No. of records;", recordHeadings, "...\n");
    }

    public CsvExport() {
        super("text/comma-separated-values", R.string.fmt_csv, 2);
    }

    @Override
    public String getContent(Context context) {
        StringBuilder sb = new StringBuilder(header);
        // A null cursor skips the loop and leaves just the heading line.
        Cursor cardCursor = context.getContentResolver().query(EventProvider.CARDS_URI, null, null, null, "_id");
        while (cardCursor != null && cardCursor.moveToNext()) {
            DormeRix card = NetUtils.readCard(cardCursor);
            sb.append(card.id);
            sb.append(";");
            Time time = new Time();
            // The readout time string is parsed and normalised, then printed as "%F %T", which is
            // year-month-day followed by hours:minutes:seconds.
            time.parse(card.readoutTime);
            time.normalize(true);
            sb.append(time.format("%F %T"));
            sb.append(";");
            sb.append(card.cardNumber);
            sb.append(";");
            // Eight empty fields: Start no, the three Clear columns, the three Clear_r columns and
            // Check CN.
            sb.append(StringsKt.repeat(";", 8));
            sb.append(ExportUtils.weekdayName(card.checkTwd));
            sb.append(";");
            int checkTime = card.checkTime;
            // 0xEEEE is written as no time
            sb.append(ResultCache.formatDuration(CardCourseUtils.toAbsoluteTime(context, checkTime == DormeRix.NO_PUNCH_VALUE ? -1 : checkTime, card.checkTwd), false, false));
            // The first separator ends Check time and the second leaves Start CN empty.
            sb.append(";;");
            sb.append(ExportUtils.weekdayName(card.startTwd));
            sb.append(";");
            // Start and finish times come from getters and are passed unchanged, unlike the check
            // time above.
            sb.append(ResultCache.formatDuration(CardCourseUtils.toAbsoluteTime(context, card.getStartTime(), card.startTwd), false, false));
            sb.append(";");
            // Together with the separator above, this leaves the three Start_r columns and Finish
            // CN empty.
            sb.append(StringsKt.repeat(";", 4));
            sb.append(ExportUtils.weekdayName(card.finishTwd));
            sb.append(";");
            sb.append(ResultCache.formatDuration(CardCourseUtils.toAbsoluteTime(context, card.getFinishTime(), card.finishTwd), false, false));
            sb.append(";");
            // The three Finish_r columns stay empty.
            sb.append(StringsKt.repeat(";", 3));
            sb.append(CardCourseUtils.getCourseName(context, card.courseId));
            sb.append(";");
            // splitName yields a Pair whose two halves are cast to String for the first and last
            // name columns.
            Pair nameParts = card.splitName();
            Object firstName = nameParts.getFirst();
            Object lastName = nameParts.getSecond();
            sb.append((String) firstName);
            sb.append(";");
            sb.append((String) lastName);
            sb.append(";");
            sb.append(card.getClub());
            sb.append(";");
            // Fifteen empty fields, from Country through SEL_FEEDBACK, so the punch count lands
            // under "No. of records".
            sb.append(StringsKt.repeat(";", 15));
            sb.append(card.punches.size());
            sb.append(";");
            // Punches are written in list order, each as control code, weekday and time, each
            // followed by a separator.
            for (PunchData punchData : (List<PunchData>) card.punches) {
                sb.append(punchData.getControlCode());
                sb.append(";");
                sb.append(ExportUtils.weekdayName(punchData.getTwd()));
                sb.append(";");
                sb.append(ResultCache.formatDuration(CardCourseUtils.toAbsoluteTime(context, punchData.getTime(), punchData.getTwd()), false, false));
                sb.append(";");
            }
            sb.append("\n");
        }
        // The cursor is closed only after every row has been read.
        if (cardCursor != null) {
            cardCursor.close();
        }
        String result = sb.toString();
        return result;
    }
}
