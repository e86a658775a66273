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

/**
 * Writes an event start as separate Date and Time elements.
 */
public final class DateTimeXmlWriter extends Lambda implements Function1 {
    public final LocalDate date;
    public final int zoneOffset;

    public DateTimeXmlWriter(LocalDate localDate, int i) {
        super(1);
        this.date = localDate;
        this.zoneOffset = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        XmlSerializer xmlSerializer = (XmlSerializer) obj;
        Intrinsics.checkNotNullParameter(xmlSerializer, "$this$element");
        // The Time value is built from the date combined with the value derived from zoneOffset.
        // It is formatted with DateTimeFormat.offsetTime, while Date is formatted from the date
        // alone.
        LocalTime of = LocalTime.ofSecondOfDay(this.zoneOffset);
        LocalDate localDate = this.date;
        ZonedDateTime of2 = ZonedDateTime.ofLocal(LocalDateTime.of(localDate, of), ZoneId.systemDefault(), null);
        DateTimeFormatter patternFormatter = DateTimeFormatter.ISO_LOCAL_DATE;
        String format = patternFormatter.format(localDate);
        Intrinsics.checkNotNullExpressionValue(format, "date.format(DateTimeFormatter.ISO_LOCAL_DATE)");
        NetUtils.addTextElement(xmlSerializer, "Date", format);
        DateTimeFormatter patternFormatter2 = DateTimeFormats.offsetTime;
        String format2 = patternFormatter2.format(of2);
        Intrinsics.checkNotNullExpressionValue(format2, "zoned.format(DateTimeFormat.offsetTime)");
        NetUtils.addTextElement(xmlSerializer, "Time", format2);
        return Unit.INSTANCE;
    }
}
