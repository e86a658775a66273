package v1;

import org.threeten.bp.temporal.TemporalQueries;
import org.threeten.bp.temporal.TemporalQuery;

/**
 * The common queries: a zone id, b chronology, c precision, d zone, e offset, f local date,
 * g local time.
 */
public final class n_2 {
    public static final TemporalQuery a = TemporalQueries.zoneId();
    public static final TemporalQuery b = TemporalQueries.chronology();
    public static final TemporalQuery c = TemporalQueries.precision();
    public static final TemporalQuery d = TemporalQueries.zone();
    public static final TemporalQuery e = TemporalQueries.offset();
    public static final TemporalQuery f = TemporalQueries.localDate();
    public static final TemporalQuery g = TemporalQueries.localTime();

    private n_2() {
    }
}
