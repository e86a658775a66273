/*
 * Fills the currently open XML element with data for one course, writing through an XmlSerializer
 * that is passed in as the receiver. The variant field selects the body. Variant 0 writes a full
 * course: id, name, length, optional climb, its controls and any scoring-mode limits. Variant 2
 * writes a class entry that refers to the same course id and nests a variant 1 writer for its
 * SortIndex oData. Any other variant writes a short course summary. Checked serializer exceptions
 * leave invoke unchanged through sneakyThrow.
 */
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

public final class ClassXmlWriter extends Lambda implements Function1 {
    /**
     * Chooses what invoke writes: 0 is a course, 1 is the class oData, 2 is a class, and any other
     * value is a summary.
     */
    public final int variant;
    public final Course entry;

    public ClassXmlWriter(Course course, int variant) {
        super(1);
        this.variant = variant;
        this.entry = course;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        try {
            switch (this.variant) {
                case 0:
                    XmlSerializer courseXml = (XmlSerializer) obj;
                    Intrinsics.checkNotNullParameter(courseXml, "$this$element");
                    Course course = this.entry;
                    // Ids are written one higher than the stored id, so stored id 0 becomes Id 1.
                    // The class body applies the same shift to its Course, so the two ids match.
                    NetUtils.addTextElement(courseXml, "Id", String.valueOf(course.id + 1L));
                    NetUtils.addTextElement(courseXml, "Name", course.name);
                    NetUtils.addTextElement(courseXml, "Length", String.valueOf(course.length));
                    // Climb is written only for a positive climb, wrapped in its own oData
                    // element.
                    if (course.climb > 0) {
                        courseXml.startTag("", "oData");
                        NetUtils.addTextElement(courseXml, "Climb", String.valueOf(course.climb));
                        courseXml.endTag("", "oData");
                    }
                    // For the two score-O modes the text is course.controls joined with
                    // KeyFunction.CONTROL_ID. Every other mode uses course.joinCodes. A limit of
                    // -1 means the joined list is never truncated.
                    NetUtils.addTextElement(courseXml, "Controls", CollectionsKt.listOf(new ScoringMode[]{ScoringMode.ScoreOPoints, ScoringMode.ScoreOTime}).contains(course.scoringMode) ? CollectionsKt.joinToString(course.controls, ";", "", "", -1, "...", KeyFunction.CONTROL_ID) : course.joinCodes(";"));
                    int ordinal = course.scoringMode.ordinal();
                    // Branches on the ordinal of the scoring mode. Ordinal 1 writes RPointLimit,
                    // ordinal 2 writes RTimeLimit and RReduction, and any other ordinal adds no
                    // oData.
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            courseXml.startTag("", "oData");
                            // The limit is held in minutes and written in seconds, so 45 minutes
                            // is written as 2700.
                            NetUtils.addTextElement(courseXml, "RTimeLimit", String.valueOf(course.timeLimitMinutes * 60));
                            NetUtils.addTextElement(courseXml, "RReduction", String.valueOf(course.penaltyPerMinute));
                            courseXml.endTag("", "oData");
                            return Unit.INSTANCE;
                        }
                    } else {
                        courseXml.startTag("", "oData");
                        NetUtils.addTextElement(courseXml, "RPointLimit", String.valueOf(course.minimumPoints));
                        courseXml.endTag("", "oData");
                        return Unit.INSTANCE;
                    }
                    return Unit.INSTANCE;
                case 1:
                    XmlSerializer classDataXml = (XmlSerializer) obj;
                    Intrinsics.checkNotNullParameter(classDataXml, "$this$element");
                    // Variant 1 writes only SortIndex, taken from the course's sortOrder.
                    NetUtils.addTextElement(classDataXml, "SortIndex", String.valueOf(this.entry.sortOrder));
                    return Unit.INSTANCE;
                case 2:
                    XmlSerializer classXml = (XmlSerializer) obj;
                    Intrinsics.checkNotNullParameter(classXml, "$this$element");
                    Course classCourse = this.entry;
                    NetUtils.addTextElement(classXml, "Id", String.valueOf(classCourse.id + 1L));
                    NetUtils.addTextElement(classXml, "Name", classCourse.name);
                    NetUtils.addTextElement(classXml, "Course", String.valueOf(classCourse.id + 1L));
                    // Nesting a variant 1 writer places SortIndex inside this class's own oData
                    // element.
                    NetUtils.addElement(classXml, "oData", new ClassXmlWriter(classCourse, 1));
                    return Unit.INSTANCE;
                default:
                    XmlSerializer summaryXml = (XmlSerializer) obj;
                    Intrinsics.checkNotNullParameter(summaryXml, "$this$element");
                    Course summaryCourse = this.entry;
                    NetUtils.addTextElement(summaryXml, "Name", summaryCourse.name);
                    int courseLength = summaryCourse.length;
                    // Unlike the course body, the summary leaves out Length when it is zero or
                    // negative.
                    if (courseLength > 0) {
                        NetUtils.addTextElement(summaryXml, "Length", String.valueOf(courseLength));
                    }
                    int courseClimb = summaryCourse.climb;
                    if (courseClimb > 0) {
                        NetUtils.addTextElement(summaryXml, "Climb", String.valueOf(courseClimb));
                    }
                    // The count is the size of getControlCodes(), not of course.controls.
                    NetUtils.addTextElement(summaryXml, "NumberOfControls", String.valueOf(summaryCourse.getControlCodes().size()));
                    return Unit.INSTANCE;
            }
        } catch (Throwable throwable) {
            // Every throwable, including the checked exceptions declared by the serializer
            // methods, is rethrown as is.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked serializer exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
