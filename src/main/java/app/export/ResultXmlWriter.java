/*
 * Writes result XML for one competitor, with the XmlSerializer as receiver. The variant picks one
 * of three bodies, and the untyped fields are cast differently for each. Variant 1 writes Person,
 * Organisation and a Result element, which a nested variant 0 writer fills. For those two,
 * dateOrClubs is the event date, timeOrZero an IntRef subtracted to get TimeBehind, and
 * positionOrContext the position text. Any other variant writes a backup runner entry: dateOrClubs
 * is a map from club name to club id, timeOrZero is the zero time, and positionOrContext is a
 * Context. A field of the wrong type fails with ClassCastException at its cast.
 */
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

public final class ResultXmlWriter extends Lambda implements Function1 {
    public final Object dateOrClubs;
    public final ResultBase competitor;
    public final Object positionOrContext;
    public final Serializable timeOrZero;
    public final int variant;

    /**
     * The argument order differs from the field order: the third argument becomes timeOrZero and
     * the fourth becomes positionOrContext.
     */
    public ResultXmlWriter(ResultBase runner, Object dateOrClubMap, Serializable leaderTimeOrZero, Object placeOrContext, int kind) {
        super(1);
        this.variant = kind;
        this.competitor = runner;
        this.dateOrClubs = dateOrClubMap;
        this.timeOrZero = leaderTimeOrZero;
        this.positionOrContext = placeOrContext;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        try {
            XmlSerializer xml = (XmlSerializer) obj;
            ResultBase resultBase = this.competitor;
            Unit unit = Unit.INSTANCE;
            switch (this.variant) {
                case 0:
                    Intrinsics.checkNotNullParameter(xml, "$this$element");
                    PunchOnCourse startPunch = null;
                    // The first S entry gives the start. If there is none, StartTime is left out
                    // and every SplitTime below is written without a Time.
                    for (Object entry : resultBase.entries) {
                        if (((PunchOnCourse) entry).type.equals("S")) {
                            startPunch = (PunchOnCourse) entry;
                            break;
                        }
                    }
                    LocalTime startTime = startPunch != null ? startPunch.absTime : null;
                    LocalDate localDate = (LocalDate) this.dateOrClubs;
                    if (startTime != null) {
                        Intrinsics.checkNotNullExpressionValue(localDate, "date");
                        // The start is combined with the given date in the system zone. A time
                        // past midnight is still placed on that same date.
                        ZonedDateTime zonedStart = ZonedDateTime.ofLocal(LocalDateTime.of(localDate, startTime), ZoneId.systemDefault(), null);
                        DateTimeFormatter startFormatter = DateTimeFormats.offsetDateTime;
                        String startText = startFormatter.format(zonedStart);
                        Intrinsics.checkNotNullExpressionValue(startText, "startTime.toZonedDateTim…imeFormat.offsetDateTime)");
                        NetUtils.addTextElement(xml, "StartTime", startText);
                    }
                    PunchOnCourse finishPunch = null;
                    for (Object entry : resultBase.entries) {
                        if (((PunchOnCourse) entry).type.equals("F")) {
                            finishPunch = (PunchOnCourse) entry;
                            break;
                        }
                    }
                    LocalTime finishTime = finishPunch != null ? finishPunch.absTime : null;
                    if (finishTime != null) {
                        Intrinsics.checkNotNullExpressionValue(localDate, "date");
                        ZonedDateTime zonedFinish = ZonedDateTime.ofLocal(LocalDateTime.of(localDate, finishTime), ZoneId.systemDefault(), null);
                        DateTimeFormatter finishFormatter = DateTimeFormats.offsetDateTime;
                        String finishText = finishFormatter.format(zonedFinish);
                        Intrinsics.checkNotNullExpressionValue(finishText, "finishTime.toZonedDateTi…imeFormat.offsetDateTime)");
                        NetUtils.addTextElement(xml, "FinishTime", finishText);
                    }
                    CompetitionStatus competitionStatus = CompetitionStatus.OK;
                    // Time and TimeBehind are written for OK and NotCompeting results. TimeBehind
                    // subtracts the IntRef value, so a time of 1830 with 1500 gives 330.
                    if (CollectionsKt.listOf(new CompetitionStatus[]{competitionStatus, CompetitionStatus.NotCompeting}).contains(resultBase.getStatus())) {
                        int runTime = resultBase.time;
                        NetUtils.addTextElement(xml, "Time", String.valueOf(runTime));
                        NetUtils.addTextElement(xml, "TimeBehind", String.valueOf(runTime - ((Ref.IntRef) this.timeOrZero).element));
                    }
                    // Position is written only for OK, so a NotCompeting result gets a Time but no
                    // Position.
                    if (resultBase.getStatus() == competitionStatus) {
                        NetUtils.addTextElement(xml, "Position", (String) this.positionOrContext);
                    }
                    NetUtils.addTextElement(xml, "Status", resultBase.getStatus().name());
                    // A PenaltyResult writes two Score elements, typed Score and Penalty. A
                    // PointsResult that is not a PenaltyResult writes one. Each type attribute
                    // goes right after startTag and before the text, as the serializer requires.
                    if (resultBase instanceof PenaltyResult) {
                        xml.startTag("", "Score");
                        NetUtils.addAttribute(xml, "type", "Score");
                        xml.text(String.valueOf(((PenaltyResult) resultBase).points));
                        xml.endTag("", "Score");
                        xml.startTag("", "Score");
                        NetUtils.addAttribute(xml, "type", "Penalty");
                        xml.text(String.valueOf(((PenaltyResult) resultBase).penalty));
                        xml.endTag("", "Score");
                    } else if (resultBase instanceof PointsResult) {
                        xml.startTag("", "Score");
                        NetUtils.addAttribute(xml, "type", "Score");
                        xml.text(String.valueOf(((PointsResult) resultBase).points));
                        xml.endTag("", "Score");
                    }
                    // C and M entries become SplitTime elements in their stored order. All E
                    // entries are written after them, so extra punches are grouped at the end and
                    // not mixed in.
                    ArrayList controlPunches = new ArrayList();
                    for (Object entry : resultBase.entries) {
                        if (Arrays.asList("C", "M").contains(((PunchOnCourse) entry).type)) {
                            controlPunches.add(entry);
                        }
                    }
                    Iterator it = controlPunches.iterator();
                    while (it.hasNext()) {
                        Object controlPunch = it.next();
                        // Variant 0 writes a timed split for a C entry and a Missing status for an
                        // M entry.
                        NetUtils.addElement(xml, "SplitTime", new SplitTimeXmlWriter((PunchOnCourse) controlPunch, startTime, 0));
                    }
                    ArrayList extraPunches = new ArrayList();
                    for (Object entry : resultBase.entries) {
                        if (((PunchOnCourse) entry).type.equals("E")) {
                            extraPunches.add(entry);
                        }
                    }
                    Iterator extraIterator = extraPunches.iterator();
                    while (extraIterator.hasNext()) {
                        Object extraPunch = extraIterator.next();
                        // Variant 1 marks each extra punch as Additional.
                        NetUtils.addElement(xml, "SplitTime", new SplitTimeXmlWriter((PunchOnCourse) extraPunch, startTime, 1));
                    }
                    NetUtils.addTextElement(xml, "ControlCard", String.valueOf(resultBase.cardNumber));
                    return unit;
                case 1:
                    Intrinsics.checkNotNullParameter(xml, "$this$element");
                    xml.startTag("", "Person");
                    // Person Id is written only for a non-empty externalId. The name is split into
                    // Given and Family by PersonNameXmlWriter.
                    if (resultBase.externalId.length() > 0) {
                        NetUtils.addTextElement(xml, "Id", resultBase.externalId);
                    }
                    // Variant 1 of PersonNameXmlWriter splits the name into Given and Family.
                    NetUtils.addElement(xml, "Name", new PersonNameXmlWriter(resultBase, 1));
                    xml.endTag("", "Person");
                    xml.startTag("", "Organisation");
                    NetUtils.addTextElement(xml, "Name", resultBase.club);
                    xml.endTag("", "Organisation");
                    // Builds a variant 0 writer that receives the same date, IntRef and position,
                    // so the Result body sees the values this body was given.
                    NetUtils.addElement(xml, "Result", new ResultXmlWriter(resultBase, (LocalDate) this.dateOrClubs, (Ref.IntRef) this.timeOrZero, (String) this.positionOrContext, 0));
                    return unit;
                default:
                    Intrinsics.checkNotNullParameter(xml, "$this$element");
                    // Id is the card row id, not the external id.
                    NetUtils.addTextElement(xml, "Id", String.valueOf(resultBase.cardId));
                    NetUtils.addTextElement(xml, "Name", resultBase.name);
                    NetUtils.addTextElement(xml, "CardNo", String.valueOf(resultBase.cardNumber));
                    // A club that is not in the map is written as an empty Club element.
                    String clubId = (String) ((Map) this.dateOrClubs).get(resultBase.club);
                    if (clubId == null) {
                        clubId = "";
                    }
                    NetUtils.addTextElement(xml, "Club", clubId);
                    // Class uses the same plus-one shift as ClassXmlWriter, so courseId 0 matches
                    // class Id 1.
                    NetUtils.addTextElement(xml, "Class", String.valueOf(resultBase.courseId + 1L));
                    PunchOnCourse meosStartPunch = null;
                    for (Object entry : resultBase.entries) {
                        if (((PunchOnCourse) entry).type.equals("S")) {
                            meosStartPunch = (PunchOnCourse) entry;
                            break;
                        }
                    }
                    LocalTime meosStart = meosStartPunch != null ? meosStartPunch.absTime : null;
                    // This body requires an S entry. Without one, checkNotNull throws and the
                    // entry is left unfinished.
                    Intrinsics.checkNotNull(meosStart);
                    LocalTime zeroTime = (LocalTime) this.timeOrZero;
                    Intrinsics.checkNotNullExpressionValue(zeroTime, "zeroTime");
                    // Start and Finish are timeDifference values measured from zeroTime. Finish is
                    // written only when an F entry exists.
                    NetUtils.addTextElement(xml, "Start", String.valueOf(NetUtils.timeDifference(zeroTime, meosStart)));
                    PunchOnCourse meosFinishPunch = null;
                    for (Object entry : resultBase.entries) {
                        if (((PunchOnCourse) entry).type.equals("F")) {
                            meosFinishPunch = (PunchOnCourse) entry;
                            break;
                        }
                    }
                    LocalTime meosFinish = meosFinishPunch != null ? meosFinishPunch.absTime : null;
                    if (meosFinish != null) {
                        NetUtils.addTextElement(xml, "Finish", String.valueOf(NetUtils.timeDifference(zeroTime, meosFinish)));
                    }
                    // The label is looked up by status ordinal, so meosStatusCodes must follow
                    // CompetitionStatus declaration order.
                    NetUtils.addTextElement(xml, "Status", ResultExporter.meosStatusCodes[resultBase.getStatus().ordinal()]);
                    // PunchesXmlWriter gets the start and finish found here, where the finish may
                    // be null, along with the Context and the zero time.
                    NetUtils.addElement(xml, "Card", new PunchesXmlWriter(this.competitor, (Context) this.positionOrContext, meosStart, meosFinish, (LocalTime) this.timeOrZero));
                    // The ExtId oData is written only for a non-empty externalId.
                    if (resultBase.externalId.length() > 0) {
                        NetUtils.addElement(xml, "oData", new PersonNameXmlWriter(resultBase, 0));
                    }
                    return unit;
            }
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
