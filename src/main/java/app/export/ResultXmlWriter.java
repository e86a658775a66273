package app.export;

import java.util.Arrays;
import app.format.DateTimeFormats;
import app.net.NetUtils;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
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

import race.PenaltyResult;
import race.PointsResult;
import race.PunchOnCourse;
import race.ResultBase;

import dormerix.CompetitionStatus;

/**
 * One class writes three element bodies. The shared fields change meaning by variant. For 0 and 1:
 * a date, a value whose a field is subtracted for TimeBehind, and a position string. For any other
 * variant: a club map, the zero time, and a Context. A mismatch fails the casts.
 */
public final class ResultXmlWriter extends Lambda implements Function1 {
    public final Object dateOrClubs;
    public final ResultBase competitor;
    public final Object positionOrContext;
    public final Serializable timeOrZero;
    public final int variant;

    public ResultXmlWriter(ResultBase resultBase, Object obj, Serializable serializable, Object obj2, int i) {
        super(1);
        this.variant = i;
        this.competitor = resultBase;
        this.dateOrClubs = obj;
        this.timeOrZero = serializable;
        this.positionOrContext = obj2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        try {
            XmlSerializer xmlSerializer = (XmlSerializer) obj;
            ResultBase resultBase = this.competitor;
            Unit unit = Unit.INSTANCE;
            switch (this.variant) {
                case 0:
                    Intrinsics.checkNotNullParameter(xmlSerializer, "$this$element");
                    PunchOnCourse punchOnCourse = null;
                    // The first S entry gives the start time, used both for StartTime and as the
                    // base of every split time. Without one, StartTime is left out.
                    for (Object entry : resultBase.entries) {
                        if (((PunchOnCourse) entry).type.equals("S")) {
                            punchOnCourse = (PunchOnCourse) entry;
                            break;
                        }
                    }
                    LocalTime ruleSet = punchOnCourse != null ? punchOnCourse.absTime : null;
                    LocalDate localDate = (LocalDate) this.dateOrClubs;
                    if (ruleSet != null) {
                        Intrinsics.checkNotNullExpressionValue(localDate, "date");
                        ZonedDateTime of = ZonedDateTime.ofLocal(LocalDateTime.of(localDate, ruleSet), ZoneId.systemDefault(), null);
                        DateTimeFormatter patternFormatter = DateTimeFormats.offsetDateTime;
                        String format = patternFormatter.format(of);
                        Intrinsics.checkNotNullExpressionValue(format, "startTime.toZonedDateTim…imeFormat.offsetDateTime)");
                        NetUtils.addTextElement(xmlSerializer, "StartTime", format);
                    }
                    PunchOnCourse punchOnCourse5 = null;
                    for (Object entry : resultBase.entries) {
                        // The first F entry gives FinishTime, which is left out when there is
                        // none.
                        if (((PunchOnCourse) entry).type.equals("F")) {
                            punchOnCourse5 = (PunchOnCourse) entry;
                            break;
                        }
                    }
                    LocalTime ruleSet2 = punchOnCourse5 != null ? punchOnCourse5.absTime : null;
                    if (ruleSet2 != null) {
                        Intrinsics.checkNotNullExpressionValue(localDate, "date");
                        ZonedDateTime of2 = ZonedDateTime.ofLocal(LocalDateTime.of(localDate, ruleSet2), ZoneId.systemDefault(), null);
                        DateTimeFormatter patternFormatter2 = DateTimeFormats.offsetDateTime;
                        String format2 = patternFormatter2.format(of2);
                        Intrinsics.checkNotNullExpressionValue(format2, "finishTime.toZonedDateTi…imeFormat.offsetDateTime)");
                        NetUtils.addTextElement(xmlSerializer, "FinishTime", format2);
                    }
                    CompetitionStatus competitionStatus = CompetitionStatus.OK;
                    // Time and TimeBehind are written only for OK and NotCompeting. For example,
                    // time 3600 against 3450 gives a TimeBehind of 150.
                    if (CollectionsKt.listOf(new CompetitionStatus[]{competitionStatus, CompetitionStatus.NotCompeting}).contains(resultBase.getStatus())) {
                        int i = resultBase.time;
                        NetUtils.addTextElement(xmlSerializer, "Time", String.valueOf(i));
                        NetUtils.addTextElement(xmlSerializer, "TimeBehind", String.valueOf(i - ((Ref.IntRef) this.timeOrZero).element));
                    }
                    // Position is written only for OK. Status is always written.
                    if (resultBase.getStatus() == competitionStatus) {
                        NetUtils.addTextElement(xmlSerializer, "Position", (String) this.positionOrContext);
                    }
                    NetUtils.addTextElement(xmlSerializer, "Status", resultBase.getStatus().name());
                    // A PenaltyResult writes two Score elements, Score and Penalty. A PointsResult
                    // writes only Score. Any other result writes none.
                    if (resultBase instanceof PenaltyResult) {
                        xmlSerializer.startTag("", "Score");
                        NetUtils.addAttribute(xmlSerializer, "type", "Score");
                        xmlSerializer.text(String.valueOf(((PenaltyResult) resultBase).points));
                        xmlSerializer.endTag("", "Score");
                        xmlSerializer.startTag("", "Score");
                        NetUtils.addAttribute(xmlSerializer, "type", "Penalty");
                        xmlSerializer.text(String.valueOf(((PenaltyResult) resultBase).penalty));
                        xmlSerializer.endTag("", "Score");
                    } else if (resultBase instanceof PointsResult) {
                        xmlSerializer.startTag("", "Score");
                        NetUtils.addAttribute(xmlSerializer, "type", "Score");
                        xmlSerializer.text(String.valueOf(((PointsResult) resultBase).points));
                        xmlSerializer.endTag("", "Score");
                    }
                    // C and M entries are written first, in stored order. All E entries follow, so
                    // extra punches always come after the course controls.
                    ArrayList arrayList = new ArrayList();
                    for (Object entry : resultBase.entries) {
                        if (Arrays.asList("C", "M").contains(((PunchOnCourse) entry).type)) {
                            arrayList.add(entry);
                        }
                    }
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        Object obj2 = it.next();
                        NetUtils.addElement(xmlSerializer, "SplitTime", new SplitTimeXmlWriter((PunchOnCourse) obj2, ruleSet, 0));
                    }
                    ArrayList arrayList2 = new ArrayList();
                    for (Object entry : resultBase.entries) {
                        if (((PunchOnCourse) entry).type.equals("E")) {
                            arrayList2.add(entry);
                        }
                    }
                    Iterator it2 = arrayList2.iterator();
                    while (it2.hasNext()) {
                        Object obj3 = it2.next();
                        NetUtils.addElement(xmlSerializer, "SplitTime", new SplitTimeXmlWriter((PunchOnCourse) obj3, ruleSet, 1));
                    }
                    NetUtils.addTextElement(xmlSerializer, "ControlCard", String.valueOf(resultBase.cardNumber));
                    return unit;
                case 1:
                    XmlSerializer xmlSerializer2 = xmlSerializer;
                    Intrinsics.checkNotNullParameter(xmlSerializer2, "$this$element");
                    xmlSerializer2.startTag("", "Person");
                    // Person Id is written only for a non-empty externalId. The name is split into
                    // Given and Family by PersonNameXmlWriter.
                    if (resultBase.externalId.length() > 0) {
                        NetUtils.addTextElement(xmlSerializer2, "Id", resultBase.externalId);
                    }
                    NetUtils.addElement(xmlSerializer2, "Name", new PersonNameXmlWriter(resultBase, 1));
                    xmlSerializer2.endTag("", "Person");
                    xmlSerializer2.startTag("", "Organisation");
                    NetUtils.addTextElement(xmlSerializer2, "Name", resultBase.club);
                    xmlSerializer2.endTag("", "Organisation");
                    // This passes its own fields through with variant 0 casts, so this variant
                    // needs the same field types.
                    NetUtils.addElement(xmlSerializer2, "Result", new ResultXmlWriter(resultBase, (LocalDate) this.dateOrClubs, (Ref.IntRef) this.timeOrZero, (String) this.positionOrContext, 0));
                    return unit;
                default:
                    XmlSerializer xmlSerializer3 = xmlSerializer;
                    Intrinsics.checkNotNullParameter(xmlSerializer3, "$this$element");
                    NetUtils.addTextElement(xmlSerializer3, "Id", String.valueOf(resultBase.cardId));
                    NetUtils.addTextElement(xmlSerializer3, "Name", resultBase.name);
                    NetUtils.addTextElement(xmlSerializer3, "CardNo", String.valueOf(resultBase.cardNumber));
                    // A club missing from the map is written as an empty Club.
                    String str = (String) ((Map) this.dateOrClubs).get(resultBase.club);
                    if (str == null) {
                        str = "";
                    }
                    NetUtils.addTextElement(xmlSerializer3, "Club", str);
                    // Class is courseId plus one, matching the Id written for each class.
                    NetUtils.addTextElement(xmlSerializer3, "Class", String.valueOf(resultBase.courseId + 1L));
                    PunchOnCourse punchOnCourse8 = null;
                    for (Object entry : resultBase.entries) {
                        if (((PunchOnCourse) entry).type.equals("S")) {
                            punchOnCourse8 = (PunchOnCourse) entry;
                            break;
                        }
                    }
                    LocalTime ruleSet3 = punchOnCourse8 != null ? punchOnCourse8.absTime : null;
                    // This variant requires an S entry with an absTime, or it throws here. Finish
                    // is optional.
                    Intrinsics.checkNotNull(ruleSet3);
                    LocalTime ruleSet4 = (LocalTime) this.timeOrZero;
                    Intrinsics.checkNotNullExpressionValue(ruleSet4, "zeroTime");
                    // Start and Finish are differences from the zero time.
                    NetUtils.addTextElement(xmlSerializer3, "Start", String.valueOf(NetUtils.timeDifference(ruleSet4, ruleSet3)));
                    PunchOnCourse punchOnCourse11 = null;
                    for (Object entry : resultBase.entries) {
                        if (((PunchOnCourse) entry).type.equals("F")) {
                            punchOnCourse11 = (PunchOnCourse) entry;
                            break;
                        }
                    }
                    LocalTime ruleSet5 = punchOnCourse11 != null ? punchOnCourse11.absTime : null;
                    if (ruleSet5 != null) {
                        NetUtils.addTextElement(xmlSerializer3, "Finish", String.valueOf(NetUtils.timeDifference(ruleSet4, ruleSet5)));
                    }
                    // The label is looked up by status ordinal, so statusLabels must follow
                    // CompetitionStatus declaration order.
                    NetUtils.addTextElement(xmlSerializer3, "Status", ResultExporter.formatCodes[resultBase.getStatus().ordinal()]);
                    NetUtils.addElement(xmlSerializer3, "Card", new PunchesXmlWriter(this.competitor, (Context) this.positionOrContext, ruleSet3, ruleSet5, (LocalTime) this.timeOrZero));
                    // The ExtId oData is written only for a non-empty externalId.
                    if (resultBase.externalId.length() > 0) {
                        NetUtils.addElement(xmlSerializer3, "oData", new PersonNameXmlWriter(resultBase, 0));
                    }
                    return unit;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked serializer exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
