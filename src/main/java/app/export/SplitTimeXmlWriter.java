package app.export;

import app.net.NetUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.threeten.bp.LocalTime;
import org.xmlpull.v1.XmlSerializer;

import race.PunchOnCourse;

/**
 * Writes one SplitTime body. Variant 0 handles course entries, where C is a punched control and
 * anything else is missing. Any other variant marks an extra punch as Additional.
 */
public final class SplitTimeXmlWriter extends Lambda implements Function1 {
    public final int variant;
    public final PunchOnCourse split;
    public final LocalTime startTime;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Integer num;
        switch (this.variant) {
            case 0:
                XmlSerializer xmlSerializer2 = (XmlSerializer) obj;
                Intrinsics.checkNotNullParameter(xmlSerializer2, "$this$element");
                PunchOnCourse punchOnCourse = this.split;
                if (punchOnCourse.type.equals("C")) {
                    NetUtils.addTextElement(xmlSerializer2, "ControlCode", String.valueOf(punchOnCourse.code));
                    LocalTime ruleSet = this.startTime;
                    // Time is in relation to the competitor's start punch. A C entry must carry
                    // absTime whenever a start time is known, or checkNotNull throws.
                    if (ruleSet != null) {
                        LocalTime ruleSet2 = punchOnCourse.absTime;
                        Intrinsics.checkNotNull(ruleSet2);
                        num = NetUtils.timeDifference(ruleSet, ruleSet2);
                    } else {
                        num = null;
                    }
                    if (num != null) NetUtils.addTextElement(xmlSerializer2, "Time", String.valueOf(num));
                } else {
                    // The status attribute must come right after the start tag, before any child
                    // element, because the serializer accepts attributes only there.
                    NetUtils.addAttribute(xmlSerializer2, "status", "Missing");
                    NetUtils.addTextElement(xmlSerializer2, "ControlCode", String.valueOf(punchOnCourse.code));
                }
                return Unit.INSTANCE;
            default:
                XmlSerializer xmlSerializer3 = (XmlSerializer) obj;
                Intrinsics.checkNotNullParameter(xmlSerializer3, "$this$element");
                // The attribute is added before ControlCode for the same serializer reason.
                NetUtils.addAttribute(xmlSerializer3, "status", "Additional");
                PunchOnCourse punchOnCourse2 = this.split;
                NetUtils.addTextElement(xmlSerializer3, "ControlCode", String.valueOf(punchOnCourse2.code));
                LocalTime ruleSet3 = this.startTime;
                if (ruleSet3 != null) {
                    LocalTime ruleSet4 = punchOnCourse2.absTime;
                    Intrinsics.checkNotNull(ruleSet4);
                    num = NetUtils.timeDifference(ruleSet3, ruleSet4);
                } else {
                    num = null;
                }
                if (num != null) NetUtils.addTextElement(xmlSerializer3, "Time", String.valueOf(num));
                return Unit.INSTANCE;
        }
    }

    public SplitTimeXmlWriter(PunchOnCourse punchOnCourse, LocalTime ruleSet, int i) {
        super(1);
        this.variant = i;
        this.split = punchOnCourse;
        this.startTime = ruleSet;
    }
}
