package r1;

import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.TemporalField;

import v1.m_2;

/**
 * A date without time or zone, counted in days from 1970-01-01 (k).
 */
public final class g_2 extends s1.a_2 {
    public final LocalDate date;

    public g_2(LocalDate date) {
        this.date = date;
    }

    public static g_2 v(long epochDay) {
        return new g_2(LocalDate.ofEpochDay(epochDay));
    }

    @Override
    public long k() {
        return date.toEpochDay();
    }

    @Override
    public boolean i(m_2 field) {
        return date.isSupported(field);
    }

    @Override
    public boolean isSupported(TemporalField field) {
        return date.isSupported(field);
    }

    @Override
    public long getLong(TemporalField field) {
        return date.getLong(field);
    }

    @Override
    public int compareTo(Object other) {
        return date.compareTo(((g_2) other).date);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof g_2 && date.equals(((g_2) obj).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }

    @Override
    public String toString() {
        return date.toString();
    }
}
