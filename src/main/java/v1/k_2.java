package v1;

import org.threeten.bp.temporal.TemporalQuery;

/**
 * Read access to a date-time object: j answers a query, i tells whether a field is supported.
 */
public interface k_2 {
    Object j(TemporalQuery query);

    boolean i(m_2 field);
}
