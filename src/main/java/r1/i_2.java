package r1;

import org.threeten.bp.LocalTime;

/**
 * A time of day; d is its nanosecond of second and D() its second of day.
 */
public final class i_2 implements Comparable<i_2> {
    public final LocalTime time;
    public final int d;

    public i_2(LocalTime time) {
        this.time = time;
        this.d = time.getNano();
    }

    public int D() {
        return time.toSecondOfDay();
    }

    @Override
    public int compareTo(i_2 other) {
        return time.compareTo(other.time);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof i_2 && time.equals(((i_2) obj).time);
    }

    @Override
    public int hashCode() {
        return time.hashCode();
    }

    @Override
    public String toString() {
        return time.toString();
    }
}
