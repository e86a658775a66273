/*
 * Answers the standard temporal queries for a date whose subclass supplies only toEpochDay and
 * field support: the chronology is IsoChronology and the local date is rebuilt from the day count.
 */
package chrono;

import org.threeten.bp.LocalDate;
import org.threeten.bp.jdk8.DefaultInterfaceTemporal;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.temporal.Temporal;
import org.threeten.bp.temporal.TemporalField;
import org.threeten.bp.temporal.TemporalQueries;
import org.threeten.bp.temporal.TemporalQuery;

/**
 * Date-like base: its precision query answers DAYS, and it carries no offset or zone, so those
 * queries return null.
 */
public abstract class ChronoLocalDate extends DefaultInterfaceTemporal implements Temporal, Comparable {

    @Override
    public Object query(TemporalQuery query) {
        if (query == TemporalQueries.chronology()) {
            return IsoChronology.INSTANCE;
        } else if (query == TemporalQueries.precision()) {
            return ChronoUnit.DAYS;
        } else if (query == TemporalQueries.localDate()) {
            // The day count goes through LocalDate.ofEpochDay, so toEpochDay must count days from
            // 1970-01-01; day 1 gives 1970-01-02.
            return LocalDate.ofEpochDay(toEpochDay());
        } else if (query == TemporalQueries.localTime() || query == TemporalQueries.zone() || query == TemporalQueries.zoneId() || query == TemporalQueries.offset()) {
            return null;
        }
        // Any other query gets DefaultInterfaceTemporal's default answer.
        return super.query(query);
    }

    @Override
    abstract public boolean isSupported(TemporalField field);

    abstract public long toEpochDay();
}
