package r1;

import org.threeten.bp.temporal.ChronoField;
import org.threeten.bp.temporal.TemporalField;

/**
 * A local date-time (a) in a zone (c) at the offset in force there (b).
 */
public final class u_2 extends s1.d_2 {
    public final h_2 a;
    public final s_2 b;
    public final r_2 c;

    public u_2(h_2 a, s_2 b, r_2 c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public boolean i(v1.m_2 field) {
        return isSupported(field);
    }

    @Override
    public boolean isSupported(TemporalField field) {
        return field instanceof ChronoField || (field != null && field.isSupportedBy(this));
    }

    @Override
    public long getLong(TemporalField field) {
        if (field == ChronoField.INSTANT_SECONDS) {
            return k();
        }
        if (field == ChronoField.OFFSET_SECONDS) {
            return b.b;
        }
        return a.getLong(field);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof u_2 && a.equals(((u_2) obj).a) && b.equals(((u_2) obj).b) && c.equals(((u_2) obj).c);
    }

    @Override
    public int hashCode() {
        return a.hashCode() ^ b.hashCode() ^ Integer.rotateLeft(c.hashCode(), 3);
    }

    @Override
    public String toString() {
        return a.toString() + b.toString() + (b != c ? "[" + c + "]" : "");
    }
}
