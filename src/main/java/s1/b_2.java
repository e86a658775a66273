package s1;

import org.threeten.bp.temporal.TemporalQuery;

import r1.g_2;
import r1.h_2;
import r1.s_2;

import app.util.Helpers;

import v1.l_2;
import v1.n_2;

public abstract class b_2 extends u1.a_2 implements l_2, Comparable {

    /**
     * Every subclass must be h_2, because each cast below fails for any other type.
     */
    @Override
    public Object j(TemporalQuery query) {
        if (query == n_2.b) {
            ((h_2) this).a.getClass();
            return f_2.a;
        } else if (query == n_2.c) {
            return v1.b_2.NANOS;
        } else if (query == n_2.f) {
            return g_2.v(((h_2) this).a.k());
        } else if (query == n_2.g) {
            return ((h_2) this).b;
        } else if (query == n_2.d || query == n_2.a || query == n_2.e) {
            return null;
        }
        return super.j(query);
    }

    public final long k(s_2 offset) {
        Helpers.checkNotNull(offset, "offset");
        h_2 dateTime = (h_2) this;
        // Seconds from the day-count origin, moved to UTC by the offset seconds; day 1, second
        // 3600, offset 3600 gives 86400.
        return dateTime.a.k() * 86400L + dateTime.b.D() - offset.b;
    }
}
