/*
 * Wraps a ThreeTen LocalDate and LocalTime as this package's local date-time. Every field read,
 * support check, adjustment, addition and difference rebuilds a LocalDateTime with toLocalDateTime
 * and delegates to it. Results of with and plus are split back through of into a new instance.
 * Ordering, equality and hashing use the two parts directly, with the date deciding before the
 * time.
 */
package chrono;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.temporal.Temporal;
import org.threeten.bp.temporal.TemporalField;
import org.threeten.bp.temporal.TemporalUnit;

/**
 * A date with a time of day, without zone: the only kind of ChronoLocalDateTime.
 */
public final class IsoLocalDateTime extends ChronoLocalDateTime {
    public final LocalDate date;
    public final LocalTime time;

    public IsoLocalDateTime(LocalDate date, LocalTime time) {
        this.date = date;
        this.time = time;
    }

    /**
     * Splits a LocalDateTime back into its date and time, so with and plus return this type rather
     * than ThreeTen's.
     */
    private static IsoLocalDateTime of(LocalDateTime dateTime) {
        return new IsoLocalDateTime(dateTime.toLocalDate(), dateTime.toLocalTime());
    }

    private LocalDateTime toLocalDateTime() {
        return LocalDateTime.of(date, time);
    }

    /** Date first, then time. */
    public int compareDateTime(IsoLocalDateTime other) {
        int cmp = date.compareTo(other.date);
        if (cmp == 0) {
            cmp = time.compareTo(other.time);
        }
        return cmp;
    }

    @Override
    public boolean isSupported(TemporalField field) {
        return toLocalDateTime().isSupported(field);
    }

    @Override
    public long getLong(TemporalField field) {
        return toLocalDateTime().getLong(field);
    }

    @Override
    public boolean isSupported(TemporalUnit unit) {
        return toLocalDateTime().isSupported(unit);
    }

    @Override
    public IsoLocalDateTime with(TemporalField field, long newValue) {
        return of(toLocalDateTime().with(field, newValue));
    }

    @Override
    public IsoLocalDateTime plus(long amountToAdd, TemporalUnit unit) {
        return of(toLocalDateTime().plus(amountToAdd, unit));
    }

    @Override
    public long until(Temporal endExclusive, TemporalUnit unit) {
        // An IsoLocalDateTime end is unwrapped to its LocalDateTime before delegating; any other
        // temporal is passed to LocalDateTime.until as given.
        if (endExclusive instanceof IsoLocalDateTime) {
            endExclusive = ((IsoLocalDateTime) endExclusive).toLocalDateTime();
        }
        return toLocalDateTime().until(endExclusive, unit);
    }

    @Override
    public int compareTo(Object other) {
        // The cast is unchecked, so comparing with anything other than an IsoLocalDateTime throws
        // ClassCastException.
        return compareDateTime((IsoLocalDateTime) other);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof IsoLocalDateTime && date.equals(((IsoLocalDateTime) obj).date) && time.equals(((IsoLocalDateTime) obj).time);
    }

    @Override
    public int hashCode() {
        return date.hashCode() ^ time.hashCode();
    }

    @Override
    public String toString() {
        return date + "T" + time;
    }
}
