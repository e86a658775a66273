/*
 * Writes the Date and Time children of a start-time element from a date and a number of seconds
 * after midnight. The time is placed in the system default zone, so the Time text carries that
 * zone's offset for that date.
 */
package app.export;

import app.format.DateTimeFormats;
import app.net.NetUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.xmlpull.v1.XmlSerializer;

public final class DateTimeXmlWriter extends Lambda implements Function1 {
    public final LocalDate date;
    /**
     * Seconds after midnight. LocalTime.ofSecondOfDay throws a DateTimeException for any value
     * outside 0 to 86399.
     */
    public final int startSeconds;

    public DateTimeXmlWriter(LocalDate localDate, int seconds) {
        super(1);
        this.date = localDate;
        this.startSeconds = seconds;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        XmlSerializer xml = (XmlSerializer) obj;
        Intrinsics.checkNotNullParameter(xml, "$this$element");
        // The Time value is built from the date combined with the value derived from startSeconds.
        // It is formatted with DateTimeFormats.offsetTime, while Date is formatted from the date
        // alone.
        LocalTime startTime = LocalTime.ofSecondOfDay(this.startSeconds);
        LocalDate localDate = this.date;
        // ofLocal with a null preferred offset moves a local time that falls in a daylight-saving
        // gap later by the length of the gap. In an overlap it takes the earlier offset.
        ZonedDateTime zoned = ZonedDateTime.ofLocal(LocalDateTime.of(localDate, startTime), ZoneId.systemDefault(), null);
        DateTimeFormatter dateFormatter = DateTimeFormatter.ISO_LOCAL_DATE;
        // ISO_LOCAL_DATE gives year, month and day separated by dashes, with no time and no
        // offset.
        String dateText = dateFormatter.format(localDate);
        Intrinsics.checkNotNullExpressionValue(dateText, "date.format(DateTimeFormatter.ISO_LOCAL_DATE)");
        NetUtils.addTextElement(xml, "Date", dateText);
        DateTimeFormatter timeFormatter = DateTimeFormats.offsetTime;
        String timeText = timeFormatter.format(zoned);
        Intrinsics.checkNotNullExpressionValue(timeText, "zoned.format(DateTimeFormat.offsetTime)");
        NetUtils.addTextElement(xml, "Time", timeText);
        return Unit.INSTANCE;
    }
}
