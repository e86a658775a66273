/*
 * Holds a local date-time with the offset and zone it is read in. INSTANT_SECONDS and
 * OFFSET_SECONDS are answered here, from toEpochSecond and the offset's total seconds; every other
 * field goes to the local date-time.
 */
package chrono;

import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.temporal.ChronoField;
import org.threeten.bp.temporal.TemporalField;

/**
 * A local date-time in a zone at the offset in force there: the only kind of ChronoZonedDateTime.
 */
public final class IsoZonedDateTime extends ChronoZonedDateTime {
    public final IsoLocalDateTime dateTime;
    public final ZoneOffset offset;
    public final ZoneId zone;

    public IsoZonedDateTime(IsoLocalDateTime dateTime, ZoneOffset offset, ZoneId zone) {
        this.dateTime = dateTime;
        this.offset = offset;
        this.zone = zone;
    }

    @Override
    public boolean isSupported(TemporalField field) {
        // Any ChronoField counts as supported; a non-null field of another kind decides through
        // isSupportedBy, and null gives false.
        return field instanceof ChronoField || (field != null && field.isSupportedBy(this));
    }

    @Override
    public long getLong(TemporalField field) {
        if (field == ChronoField.INSTANT_SECONDS) {
            return toEpochSecond();
        }
        if (field == ChronoField.OFFSET_SECONDS) {
            return offset.getTotalSeconds();
        }
        return dateTime.getLong(field);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof IsoZonedDateTime && dateTime.equals(((IsoZonedDateTime) obj).dateTime) && offset.equals(((IsoZonedDateTime) obj).offset) && zone.equals(((IsoZonedDateTime) obj).zone);
    }

    @Override
    public int hashCode() {
        // A ZoneOffset is itself a ZoneId, so zone and offset can hash alike; rotating the zone
        // hash by 3 bits keeps them from cancelling out in the XOR.
        return dateTime.hashCode() ^ offset.hashCode() ^ Integer.rotateLeft(zone.hashCode(), 3);
    }

    @Override
    public String toString() {
        return dateTime.toString() + offset.toString() + (offset != zone ? "[" + zone + "]" : "");
    }
}
