package s1;

import org.threeten.bp.temporal.TemporalQuery;

import r1.g_2;
import r1.u_2;

import text.MessageFormatter;

import app.util.Helpers;

import v1.m_2;
import v1.n_2;
import v1.p_2;

public abstract class d_2 extends u1.a_2 implements Comparable {

    @Override
    public int b(m_2 field) {
        if (field instanceof v1.a_2) {
            // The field at ordinal 28 does not fit in an int; ordinal 29 is read from the offset
            int ordinal = ((v1.a_2) field).ordinal();
            if (ordinal == 28) {
                throw new p_2(MessageFormatter.concat("Field too large for an int: ", field));
            }
            if (ordinal != 29) {
                return ((u_2) this).a.b(field);
            }
            // Ordinal 29 is answered from the stored offset, not from the local date-time.
            return ((u_2) this).b.b;
        }
        return super.b(field);
    }

    @Override
    public final int compareTo(Object obj) {
        d_2 other = (d_2) obj;
        // Instant first; equal instants fall back to a.b.d, then the local date-time, then c.k().
        int cmp = Helpers.compareLong(this.k(), other.k());
        if (cmp == 0) {
            cmp = ((u_2) this).a.b.d - ((u_2) other).a.b.d;
            if (cmp == 0) {
                cmp = ((u_2) this).a.l(((u_2) other).a);
                if (cmp == 0) {
                    cmp = ((u_2) this).c.k().compareTo(((u_2) other).c.k());
                    if (cmp == 0) {
                        ((u_2) this).a.a.getClass();
                        ((u_2) other).a.a.getClass();
                        // e_2.compareTo always returns 0, so this last step never separates two
                        // values.
                        cmp = f_2.a.compareTo(f_2.a);
                    }
                }
            }
        }

        return cmp;
    }

    @Override
    public Object j(TemporalQuery query) {
        // n_2.a and n_2.d both answer the zone c.
        if (query != n_2.a && query != n_2.d) {
            if (query == n_2.b) {
                ((u_2) this).a.a.getClass();
                return f_2.a;
            } else if (query == n_2.c) {
                return v1.b_2.NANOS;
            } else if (query == n_2.e) {
                return ((u_2) this).b;
            } else if (query == n_2.f) {
                return g_2.v(((u_2) this).a.a.k());
            } else  if (query == n_2.g) {
                return ((u_2) this).a.b;
            } else {
                return super.j(query);
            }
        }
        return ((u_2) this).c;
    }

    public final long k() {
        // Same formula as b_2.k but with the stored offset; day 0, second 0, offset 3600 gives
        // -3600.
        return ((u_2) this).a.a.k() * 86400L + ((u_2) this).a.b.D() - ((u_2) this).b.b;
    }
}
