/*
 * Writes the content of one SplitTime element for a punch, relative to the runner's start. Variant
 * 0 handles entries on the course. A C entry gets its ControlCode and, when a start is known, a
 * Time; any other type gets status Missing and only its code. Any other variant marks the punch
 * Additional and writes its code and an optional Time in the same way.
 */
package app.export;

import app.net.NetUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.threeten.bp.LocalTime;
import org.xmlpull.v1.XmlSerializer;

import race.PunchOnCourse;

public final class SplitTimeXmlWriter extends Lambda implements Function1 {
    public final int variant;
    public final PunchOnCourse split;
    public final LocalTime startTime;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Integer seconds;
        switch (this.variant) {
            case 0:
                XmlSerializer controlXml = (XmlSerializer) obj;
                Intrinsics.checkNotNullParameter(controlXml, "$this$element");
                PunchOnCourse punch = this.split;
                // Only C counts as punched. ResultXmlWriter also sends M entries to this variant,
                // and they take the else branch.
                if (punch.type.equals("C")) {
                    NetUtils.addTextElement(controlXml, "ControlCode", String.valueOf(punch.code));
                    LocalTime start = this.startTime;
                    if (start != null) {
                        LocalTime punchTime = punch.absTime;
                        // checkNotNull throws when a start is known but the punch has no absTime.
                        Intrinsics.checkNotNull(punchTime);
                        // The Time is the timeDifference from the start to the punch. With no
                        // start, Time is left out.
                        seconds = NetUtils.timeDifference(start, punchTime);
                    } else {
                        seconds = null;
                    }
                    if (seconds != null) NetUtils.addTextElement(controlXml, "Time", String.valueOf(seconds));
                } else {
                    // The status attribute is written before ControlCode because the serializer
                    // accepts attributes only before child content.
                    NetUtils.addAttribute(controlXml, "status", "Missing");
                    NetUtils.addTextElement(controlXml, "ControlCode", String.valueOf(punch.code));
                }
                return Unit.INSTANCE;
            default:
                XmlSerializer extraXml = (XmlSerializer) obj;
                Intrinsics.checkNotNullParameter(extraXml, "$this$element");
                // The Additional status is set first for the same reason, since the attribute must
                // come before any child element.
                NetUtils.addAttribute(extraXml, "status", "Additional");
                PunchOnCourse extraPunch = this.split;
                NetUtils.addTextElement(extraXml, "ControlCode", String.valueOf(extraPunch.code));
                LocalTime extraStart = this.startTime;
                if (extraStart != null) {
                    LocalTime extraTime = extraPunch.absTime;
                    Intrinsics.checkNotNull(extraTime);
                    seconds = NetUtils.timeDifference(extraStart, extraTime);
                } else {
                    seconds = null;
                }
                if (seconds != null) NetUtils.addTextElement(extraXml, "Time", String.valueOf(seconds));
                return Unit.INSTANCE;
        }
    }

    public SplitTimeXmlWriter(PunchOnCourse punch, LocalTime start, int kind) {
        super(1);
        this.variant = kind;
        this.split = punch;
        this.startTime = start;
    }
}
