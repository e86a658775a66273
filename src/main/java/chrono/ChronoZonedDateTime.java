/*
 * Reads fields, answers queries, orders values and counts epoch seconds for a zoned date-time, by
 * casting itself to IsoZonedDateTime and reading its dateTime, offset and zone. compareTo orders
 * by toEpochSecond first, so two values at one instant but different offsets compare equal on that
 * step. A subclass other than IsoZonedDateTime fails with ClassCastException once these casts are
 * reached.
 */
package chrono;

import org.threeten.bp.LocalDate;
import org.threeten.bp.jdk8.DefaultInterfaceTemporalAccessor;
import org.threeten.bp.temporal.ChronoField;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.temporal.TemporalField;
import org.threeten.bp.temporal.TemporalQueries;
import org.threeten.bp.temporal.TemporalQuery;
import org.threeten.bp.temporal.UnsupportedTemporalTypeException;

import text.MessageFormatter;

import app.util.Helpers;

public abstract class ChronoZonedDateTime extends DefaultInterfaceTemporalAccessor implements Comparable {

    @Override
    public int get(TemporalField field) {
        if (field instanceof ChronoField) {
            // INSTANT_SECONDS (ordinal 28) does not fit in an int; OFFSET_SECONDS (ordinal 29) is read from the offset
            int ordinal = ((ChronoField) field).ordinal();
            if (ordinal == 28) {
                throw new UnsupportedTemporalTypeException(MessageFormatter.concat("Field too large for an int: ", field));
            }
            if (ordinal != 29) {
                // Other ChronoFields, supported or not, are answered by the local date-time, so
                // the offset never changes them.
                return ((IsoZonedDateTime) this).dateTime.get(field);
            }
            return ((IsoZonedDateTime) this).offset.getTotalSeconds();
        }
        // Fields outside ChronoField go to the default accessor behaviour instead of the stored
        // values.
        return super.get(field);
    }

    @Override
    public final int compareTo(Object obj) {
        // A non-ChronoZonedDateTime argument throws ClassCastException here rather than comparing.
        ChronoZonedDateTime other = (ChronoZonedDateTime) obj;
        // Instant first; equal instants fall back to the nano of second, then the local date-time, then the zone id.
        int cmp = Helpers.compareLong(this.toEpochSecond(), other.toEpochSecond());
        if (cmp == 0) {
            // Plain subtraction cannot overflow because both nanos lie in 0 to 999,999,999; nanos
            // 500 against 200 give 300, so this value sorts later.
            cmp = ((IsoZonedDateTime) this).dateTime.time.getNano() - ((IsoZonedDateTime) other).dateTime.time.getNano();
            if (cmp == 0) {
                cmp = ((IsoZonedDateTime) this).dateTime.compareDateTime(((IsoZonedDateTime) other).dateTime);
                if (cmp == 0) {
                    // Zone ids compare as strings, so equal instants and local times in different
                    // zones still order.
                    cmp = ((IsoZonedDateTime) this).zone.getId().compareTo(((IsoZonedDateTime) other).zone.getId());
                    if (cmp == 0) {
                        ((IsoZonedDateTime) this).dateTime.date.getClass();
                        ((IsoZonedDateTime) other).dateTime.date.getClass();
                        // Chronology.compareTo always returns 0, so this last step never separates two
                        // values.
                        cmp = IsoChronology.INSTANCE.compareTo(IsoChronology.INSTANCE);
                    }
                }
            }
        }

        return cmp;
    }

    @Override
    public Object query(TemporalQuery query) {
        // zoneId() and zone() both answer the zone.
        if (query != TemporalQueries.zoneId() && query != TemporalQueries.zone()) {
            if (query == TemporalQueries.chronology()) {
                ((IsoZonedDateTime) this).dateTime.date.getClass();
                return IsoChronology.INSTANCE;
            } else if (query == TemporalQueries.precision()) {
                return ChronoUnit.NANOS;
            } else if (query == TemporalQueries.offset()) {
                return ((IsoZonedDateTime) this).offset;
            } else if (query == TemporalQueries.localDate()) {
                // The date is rebuilt from its epoch day, so day 0 answers 1970-01-01.
                return LocalDate.ofEpochDay(((IsoZonedDateTime) this).dateTime.date.toEpochDay());
            } else  if (query == TemporalQueries.localTime()) {
                return ((IsoZonedDateTime) this).dateTime.time;
            } else {
                return super.query(query);
            }
        }
        // Both zone queries end here with the stored zone.
        return ((IsoZonedDateTime) this).zone;
    }

    public final long toEpochSecond() {
        // Same formula as ChronoLocalDateTime.toEpochSecond but with the stored offset; day 0, second 0, offset 3600 gives
        // -3600.
        return ((IsoZonedDateTime) this).dateTime.date.toEpochDay() * 86400L + ((IsoZonedDateTime) this).dateTime.time.toSecondOfDay() - ((IsoZonedDateTime) this).offset.getTotalSeconds();
    }
}
