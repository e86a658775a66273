/*
 * Writes the card part of a runner's backup entry: the card number and a Punches list. The stored
 * card is looked up by the result's cardId. Check, start and finish punches are added only when
 * that card exists and records the matching time. Course and extra entries come from the result in
 * their stored order. DispatchLambda 4 formats each punch against zeroTime, and the list is joined
 * and ended with semicolons.
 */
package app.export;

import app.card.CardCourseUtils;
import java.util.Collections;
import app.course.DispatchLambda;
import app.net.NetUtils;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.xmlpull.v1.XmlSerializer;

import race.PunchOnCourse;
import race.ResultBase;

import java.util.ArrayList;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import org.threeten.bp.LocalTime;

import dormerix.DormeRix;

public final class PunchesXmlWriter extends Lambda implements Function1 {
    public final ResultBase competitor;
    public final Context context;
    public final LocalTime startTime;
    public final LocalTime finishTime;
    public final LocalTime zeroTime;

    public PunchesXmlWriter(ResultBase runner, Context appContext, LocalTime startTime, LocalTime finishTime, LocalTime zeroTime) {
        super(1);
        this.competitor = runner;
        this.context = appContext;
        this.startTime = startTime;
        this.finishTime = finishTime;
        this.zeroTime = zeroTime;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        XmlSerializer xml = (XmlSerializer) obj;
        Intrinsics.checkNotNullParameter(xml, "$this$element");
        ResultBase resultBase = this.competitor;
        NetUtils.addTextElement(xml, "CardNo", String.valueOf(resultBase.cardNumber));
        long cardRowId = resultBase.cardId;
        // A null card leaves only the result's C and E entries in the list.
        DormeRix card = CardCourseUtils.getCard(context, cardRowId);
        PunchOnCourse finishPunch = null;
        PunchOnCourse checkPunch;
        if (card != null) {
            int checkTime = card.checkTime;
            // 61166 marks a missing check time
            if ((checkTime == DormeRix.NO_PUNCH_VALUE ? -1 : checkTime) >= 0) {
                // The check punch's clock time comes from getTimeForTwd, using the card's
                // checkTwd.
                LocalTime checkTimeOfDay = CardCourseUtils.getTimeForTwd(context, checkTime == DormeRix.NO_PUNCH_VALUE ? -1 : checkTime, card.checkTwd);
                checkPunch = new PunchOnCourse("-", 3, 0, checkTimeOfDay, 10);
            } else {
                checkPunch = null;
            }
        } else {
            checkPunch = null;
        }
        // Start and finish punches use the times given to the constructor, not times from the
        // card. The card only decides whether they appear, by having a non-negative start or
        // finish time.
        PunchOnCourse startPunch = (card == null || card.getStartTime() < 0) ? null : new PunchOnCourse("-", 1, 0, this.startTime, 10);
        if (!(card == null || card.getFinishTime() < 0)) {
            finishPunch = new PunchOnCourse("-", 2, 0, this.finishTime, 10);
        }
        ArrayList entries = resultBase.entries;
        ArrayList coursePunches = new ArrayList<>();
        for (Object entry : entries) {
            // Keeps only C and E entries, so S, F and M entries from the result are dropped here.
            if (CollectionsKt.listOf(new String[]{"C", "E"}).contains(((PunchOnCourse) entry).type)) {
                coursePunches.add(entry);
            }
        }
        // The order is check, start, course and extra entries, then finish. filterNotNull removes
        // a missing check or start, and a missing finish adds an empty list. A limit of -1 means
        // nothing is truncated.
        String punches = CollectionsKt.joinToString(CollectionsKt.plus(CollectionsKt.plus(ArraysKt.filterNotNull(new PunchOnCourse[]{checkPunch, startPunch}), (Iterable) coursePunches), finishPunch != null ? Collections.singletonList(finishPunch) : EmptyList.INSTANCE), ";", "", "", -1, "...", new DispatchLambda(4, this.zeroTime));
        // With no punches the element is left out. Otherwise one more semicolon is added, so
        // punches a and b give "a;b;".
        if (punches.length() > 0) {
            NetUtils.addTextElement(xml, "Punches", punches.concat(";"));
        }
        return Unit.INSTANCE;
    }
}
