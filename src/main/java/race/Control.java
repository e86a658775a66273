package race;

/**
 * One control of a course: its code and the points it gives on a score course. Equal by code and
 * points, so a control shared by several courses is one element of a set.
 */
public final class Control {
    public final int code;
    public final int points;

    public Control(int code, int points) {
        this.code = code;
        this.points = points;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Control)) {
            return false;
        }
        Control other = (Control) obj;
        return code == other.code && points == other.points;
    }

    @Override
    public int hashCode() {
        return code * 31 + points;
    }

    @Override
    public String toString() {
        return "Control(code=" + code + ", points=" + points + ")";
    }
}
