package s1;

import app.util.Helpers;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import v1.k_2;
import v1.n_2;

public abstract class e_2 implements Comparable {

    static {
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
        // Probes whether Locale offers getUnicodeLocaleType on this platform
        try {
            Locale.class.getMethod("getUnicodeLocaleType", String.class);
        } catch (Throwable ignored) {
        }
    }

    public static e_2 a(k_2 temporal) {
        Helpers.checkNotNull(temporal, "temporal");
        e_2 obj = (e_2) temporal.j(n_2.b);
        // If the temporal reports no chronology, the shared f_2 instance is returned.
        return (obj != null ? obj : f_2.a);
    }

    /**
     * Records a resolved field value. An equal repeat is accepted, and a different value for the
     * same field throws.
     */
    public static void b(HashMap map, v1.a_2 field, long value) {
        Long old = (Long) map.get(field);
        // old is unboxed here, so the comparison is numeric, not by reference.
        if (old != null && old != value) {
            throw new r1.c("Invalid state, field: " + field + " " + old + " conflicts with " + field + " " + value);
        }
        map.put(field, value);
    }

    @Override
    public final int compareTo(Object other) {
        ((e_2) other).getClass();
        // Every e_2 compares equal, so equals is true for any two instances.
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof e_2) {
            return this.compareTo((e_2) obj) == 0;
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
