package u1;

import org.threeten.bp.jdk8.DefaultInterfaceTemporalAccessor;
import org.threeten.bp.temporal.TemporalQuery;

import v1.k_2;
import v1.m_2;

/**
 * Base of the date-time objects: j answers a query and b reads a field as an int, both the
 * default way unless a subclass knows better. query goes through j, so subclass answers hold
 * for ThreeTen's own queries too.
 */
public abstract class a_2 extends DefaultInterfaceTemporalAccessor implements k_2 {

    @Override
    public Object j(TemporalQuery query) {
        return super.query(query);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <R> R query(TemporalQuery<R> query) {
        return (R) j(query);
    }

    public int b(m_2 field) {
        return super.get(field);
    }
}
