package app.export;

import app.format.DateTimeFormat;
import app.net.NetUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes an event start as separate Date and Time elements.
 */
public final class DateTimeXmlWriter extends Lambda implements Function1 {
    public final r1.g_2 date;
    public final int zoneOffset;

    public DateTimeXmlWriter(r1.g_2 localDate, int i) {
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
        r1.i_2 of = r1.i_2.u(this.zoneOffset);
        r1.g_2 localDate = this.date;
        r1.u_2 of2 = r1.u_2.m(r1.h_2.q(localDate, of), r1.r_2.o(), null);
        t1.b_2 patternFormatter = t1.b_2.f_3;
        f.a_2.O(patternFormatter, "formatter");
        String format = patternFormatter.a(localDate);
        Intrinsics.checkNotNullExpressionValue(format, "date.format(DateTimeFormatter.ISO_LOCAL_DATE)");
        NetUtils.addTextElement(xmlSerializer, "Date", format);
        t1.b_2 patternFormatter2 = DateTimeFormat.offsetTime;
        f.a_2.O(patternFormatter2, "formatter");
        String format2 = patternFormatter2.a(of2);
        Intrinsics.checkNotNullExpressionValue(format2, "zoned.format(DateTimeFormat.offsetTime)");
        NetUtils.addTextElement(xmlSerializer, "Time", format2);
        return Unit.INSTANCE;
    }
}
