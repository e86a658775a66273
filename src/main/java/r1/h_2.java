package r1;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.temporal.TemporalField;

/**
 * A date (a) with a time of day (b), without zone.
 */
public final class h_2 extends s1.b_2 {
    public final g_2 a;
    public final i_2 b;

    public h_2(g_2 a, i_2 b) {
        this.a = a;
        this.b = b;
    }

    /** Date first, then time. */
    public int l(h_2 other) {
        int cmp = a.compareTo(other.a);
        if (cmp == 0) {
            cmp = b.compareTo(other.b);
        }
        return cmp;
    }

    @Override
    public boolean i(v1.m_2 field) {
        return isSupported(field);
    }

    @Override
    public boolean isSupported(TemporalField field) {
        return LocalDateTime.of(a.date, b.time).isSupported(field);
    }

    @Override
    public long getLong(TemporalField field) {
        return LocalDateTime.of(a.date, b.time).getLong(field);
    }

    @Override
    public int compareTo(Object other) {
        return l((h_2) other);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof h_2 && a.equals(((h_2) obj).a) && b.equals(((h_2) obj).b);
    }

    @Override
    public int hashCode() {
        return a.hashCode() ^ b.hashCode();
    }

    @Override
    public String toString() {
        return a + "T" + b;
    }
}
