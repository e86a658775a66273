package race;

import org.threeten.bp.LocalTime;

/**
 * One line of a card evaluated against its course. type is "S" start, "C" a course control
 * punched, "M" a course control missing, "E" an extra punch not on the course, "F" finish ("-" is
 * used by the exports for check/start/finish lines they add). absTime is the time of day, null
 * when not punched.
 */
public final class PunchOnCourse {
    public final String type;
    public final int code;
    public final int points;
    public final LocalTime absTime;

    public PunchOnCourse(String type, int code, int points, LocalTime absTime) {
        this.type = type;
        this.code = code;
        this.points = points;
        this.absTime = absTime;
    }

    /** The exports pass a trailing flag word (always 10); it carries nothing. */
    public PunchOnCourse(String type, int code, int points, LocalTime absTime, int flags) {
        this(type, code, points, absTime);
    }

    @Override
    public String toString() {
        return "PunchOnCourse(type=" + type + ", code=" + code + ", points=" + points + ", absTime=" + absTime + ")";
    }
}
