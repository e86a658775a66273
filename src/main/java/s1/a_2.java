package s1;

import org.threeten.bp.temporal.TemporalQuery;

import r1.g_2;

import v1.l_2;
import v1.m_2;
import v1.n_2;

/**
 * Date-like base: its precision query answers DAYS, and it carries no offset or zone, so those
 * queries return null.
 */
public abstract class a_2 extends u1.a_2 implements l_2, Comparable {

    @Override
    public Object j(TemporalQuery query) {
        if (query == n_2.b) {
            return f_2.a;
        } else if (query == n_2.c) {
            return v1.b_2.DAYS;
        } else if (query == n_2.f) {
            return g_2.v(k());
        } else if (query == n_2.g || query == n_2.d || query == n_2.a || query == n_2.e) {
            return null;
        }
        return super.j(query);
    }

    @Override
    abstract public boolean i(m_2 field);

    abstract public long k();
}
