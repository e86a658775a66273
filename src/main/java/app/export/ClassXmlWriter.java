package app.export;

import app.net.NetUtils;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.xmlpull.v1.XmlSerializer;

import race.Course;
import race.ScoringMode;

/**
 * Builds one of four XML element bodies from a Course, picked by variant: 0 writes a course, 1
 * writes the oData of a class, 2 writes a class, any other value writes a course summary.
 */
public final class ClassXmlWriter extends Lambda implements Function1 {
    public final int variant;
    public final Course entry;

    public ClassXmlWriter(Course course, int i) {
        super(1);
        this.variant = i;
        this.entry = course;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        try {
            switch (this.variant) {
                case 0:
                    XmlSerializer xmlSerializer2 = (XmlSerializer) obj;
                    Intrinsics.checkNotNullParameter(xmlSerializer2, "$this$element");
                    Course course = this.entry;
                    // The written Id is the course id plus one, so id 0 becomes "1". The class
                    // Course reference in variant 2 and the competitor Class field use the same
                    // offset.
                    NetUtils.addTextElement(xmlSerializer2, "Id", String.valueOf(course.id + 1L));
                    NetUtils.addTextElement(xmlSerializer2, "Name", course.name);
                    NetUtils.addTextElement(xmlSerializer2, "Length", String.valueOf(course.length));
                    // Climb is written only for a positive climb, wrapped in its own oData
                    // element.
                    if (course.climb > 0) {
                        xmlSerializer2.startTag("", "oData");
                        NetUtils.addTextElement(xmlSerializer2, "Climb", String.valueOf(course.climb));
                        xmlSerializer2.endTag("", "oData");
                    }
                    // For the two score modes the list is built from course.controls. Every other
                    // mode uses the course's joined codes. Both use ";" as the separator.
                    NetUtils.addTextElement(xmlSerializer2, "Controls", CollectionsKt.listOf(new ScoringMode[]{ScoringMode.ScoreOPoints, ScoringMode.ScoreOTime}).contains(course.scoringMode) ? CollectionsKt.joinToString(course.controls, ";", "", "", -1, "...", KeyFunction.NAME_KEY) : course.joinCodes(";"));
                    // This branches on the declaration order of ScoringMode, so reordering its
                    // constants changes which oData block is written. Ordinals other than 1 and 2
                    // add nothing.
                    int ordinal = course.scoringMode.ordinal();
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            xmlSerializer2.startTag("", "oData");
                            // The limit is stored in minutes and written in seconds, so 45 becomes
                            // 2700.
                            NetUtils.addTextElement(xmlSerializer2, "RTimeLimit", String.valueOf(course.timeLimitMinutes * 60));
                            NetUtils.addTextElement(xmlSerializer2, "RReduction", String.valueOf(course.penaltyPerMinute));
                            xmlSerializer2.endTag("", "oData");
                            return Unit.INSTANCE;
                        }
                    } else {
                        xmlSerializer2.startTag("", "oData");
                        NetUtils.addTextElement(xmlSerializer2, "RPointLimit", String.valueOf(course.minimumPoints));
                        xmlSerializer2.endTag("", "oData");
                        return Unit.INSTANCE;
                    }
                    return Unit.INSTANCE;
                case 1:
                    XmlSerializer xmlSerializer3 = (XmlSerializer) obj;
                    Intrinsics.checkNotNullParameter(xmlSerializer3, "$this$element");
                    NetUtils.addTextElement(xmlSerializer3, "SortIndex", String.valueOf(this.entry.sortOrder));
                    return Unit.INSTANCE;
                case 2:
                    XmlSerializer xmlSerializer4 = (XmlSerializer) obj;
                    Intrinsics.checkNotNullParameter(xmlSerializer4, "$this$element");
                    Course course2 = this.entry;
                    NetUtils.addTextElement(xmlSerializer4, "Id", String.valueOf(course2.id + 1L));
                    NetUtils.addTextElement(xmlSerializer4, "Name", course2.name);
                    NetUtils.addTextElement(xmlSerializer4, "Course", String.valueOf(course2.id + 1L));
                    // This nests variant 1 of this writer as the class's oData, holding SortIndex.
                    NetUtils.addElement(xmlSerializer4, "oData", new ClassXmlWriter(course2, 1));
                    return Unit.INSTANCE;
                default:
                    XmlSerializer xmlSerializer5 = (XmlSerializer) obj;
                    Intrinsics.checkNotNullParameter(xmlSerializer5, "$this$element");
                    Course course3 = this.entry;
                    NetUtils.addTextElement(xmlSerializer5, "Name", course3.name);
                    // Length and Climb are left out when they are zero or negative.
                    // NumberOfControls is always written.
                    int i = course3.length;
                    if (i > 0) {
                        NetUtils.addTextElement(xmlSerializer5, "Length", String.valueOf(i));
                    }
                    int i2 = course3.climb;
                    if (i2 > 0) {
                        NetUtils.addTextElement(xmlSerializer5, "Climb", String.valueOf(i2));
                    }
                    NetUtils.addTextElement(xmlSerializer5, "NumberOfControls", String.valueOf(course3.getControlCodes().size()));
                    return Unit.INSTANCE;
            }
        } catch (Throwable throwable) {
            // Catches every Throwable and rethrows it unchanged, so checked serializer errors
            // reach the caller as they are.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked serializer exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
