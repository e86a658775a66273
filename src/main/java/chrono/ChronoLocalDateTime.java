/*
 * Answers temporal queries and converts to epoch seconds for a date-time read, by cast, as an
 * IsoLocalDateTime's date and time fields. Queries give IsoChronology, nanosecond precision, the
 * local date and time, and null for zone and offset; toEpochSecond needs an offset to fix an
 * instant.
 */
package chrono;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.jdk8.DefaultInterfaceTemporal;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.temporal.Temporal;
import org.threeten.bp.temporal.TemporalQueries;
import org.threeten.bp.temporal.TemporalQuery;

import app.util.Helpers;

public abstract class ChronoLocalDateTime extends DefaultInterfaceTemporal implements Temporal, Comparable {

    /**
     * Every subclass must be IsoLocalDateTime, because each cast below fails for any other type.
     */
    @Override
    public Object query(TemporalQuery query) {
        // When date is null, the getClass call in this branch throws NullPointerException before
        // IsoChronology is returned.
        if (query == TemporalQueries.chronology()) {
            ((IsoLocalDateTime) this).date.getClass();
            return IsoChronology.INSTANCE;
        } else if (query == TemporalQueries.precision()) {
            return ChronoUnit.NANOS;
        } else if (query == TemporalQueries.localDate()) {
            // The date is rebuilt as a LocalDate from its day count rather than returned as
            // stored.
            return LocalDate.ofEpochDay(((IsoLocalDateTime) this).date.toEpochDay());
        } else if (query == TemporalQueries.localTime()) {
            return ((IsoLocalDateTime) this).time;
        } else if (query == TemporalQueries.zone() || query == TemporalQueries.zoneId() || query == TemporalQueries.offset()) {
            return null;
        }
        return super.query(query);
    }

    public final long toEpochSecond(ZoneOffset offset) {
        Helpers.checkNotNull(offset, "offset");
        IsoLocalDateTime dateTime = (IsoLocalDateTime) this;
        // Seconds from the day-count origin, moved to UTC by the offset seconds; day 1, second
        // 3600, offset 3600 gives 86400.
        return dateTime.date.toEpochDay() * 86400L + dateTime.time.toSecondOfDay() - offset.getTotalSeconds();
    }
}
