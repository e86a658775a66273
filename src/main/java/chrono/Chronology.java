package chrono;

import app.util.Helpers;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.threeten.bp.DateTimeException;
import org.threeten.bp.temporal.ChronoField;
import org.threeten.bp.temporal.TemporalAccessor;
import org.threeten.bp.temporal.TemporalQueries;
import org.threeten.bp.temporal.TemporalQuery;

public abstract class Chronology implements Comparable {

    static {
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
        // Probes whether Locale offers getUnicodeLocaleType on this platform
        try {
            Locale.class.getMethod("getUnicodeLocaleType", String.class);
        } catch (Throwable ignored) {
        }
    }

    public static Chronology from(TemporalAccessor temporal) {
        Helpers.checkNotNull(temporal, "temporal");
        // The query is used raw: this copy's Chronology is not the one ThreeTen's query names.
        Chronology obj = (Chronology) temporal.query((TemporalQuery) TemporalQueries.chronology());
        // If the temporal reports no chronology, the shared IsoChronology instance is returned.
        return (obj != null ? obj : IsoChronology.INSTANCE);
    }

    /**
     * Records a resolved field value. An equal repeat is accepted, and a different value for the
     * same field throws.
     */
    public static void updateResolveMap(HashMap map, ChronoField field, long value) {
        Long old = (Long) map.get(field);
        // old is unboxed here, so the comparison is numeric, not by reference.
        if (old != null && old != value) {
            throw new DateTimeException("Invalid state, field: " + field + " " + old + " conflicts with " + field + " " + value);
        }
        map.put(field, value);
    }

    @Override
    public final int compareTo(Object other) {
        ((Chronology) other).getClass();
        // Every Chronology compares equal, so equals is true for any two instances.
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Chronology) {
            return this.compareTo((Chronology) obj) == 0;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.getClass().hashCode() ^ 0x11C65;
    }

    @Override
    public final String toString() {
        return "ISO";
    }
}
