package v1;

import java.util.Locale;
import java.util.Map;

import org.threeten.bp.format.ResolverStyle;
import org.threeten.bp.temporal.ChronoField;
import org.threeten.bp.temporal.Temporal;
import org.threeten.bp.temporal.TemporalAccessor;
import org.threeten.bp.temporal.TemporalField;
import org.threeten.bp.temporal.TemporalUnit;
import org.threeten.bp.temporal.ValueRange;

/**
 * The standard date-time fields, in the standard order (28 instant seconds, 29 offset seconds);
 * each answers as the field of the same name.
 */
public enum a_2 implements m_2 {
    NANO_OF_SECOND(ChronoField.NANO_OF_SECOND),
    NANO_OF_DAY(ChronoField.NANO_OF_DAY),
    MICRO_OF_SECOND(ChronoField.MICRO_OF_SECOND),
    MICRO_OF_DAY(ChronoField.MICRO_OF_DAY),
    MILLI_OF_SECOND(ChronoField.MILLI_OF_SECOND),
    MILLI_OF_DAY(ChronoField.MILLI_OF_DAY),
    SECOND_OF_MINUTE(ChronoField.SECOND_OF_MINUTE),
    SECOND_OF_DAY(ChronoField.SECOND_OF_DAY),
    MINUTE_OF_HOUR(ChronoField.MINUTE_OF_HOUR),
    MINUTE_OF_DAY(ChronoField.MINUTE_OF_DAY),
    HOUR_OF_AMPM(ChronoField.HOUR_OF_AMPM),
    CLOCK_HOUR_OF_AMPM(ChronoField.CLOCK_HOUR_OF_AMPM),
    HOUR_OF_DAY(ChronoField.HOUR_OF_DAY),
    CLOCK_HOUR_OF_DAY(ChronoField.CLOCK_HOUR_OF_DAY),
    AMPM_OF_DAY(ChronoField.AMPM_OF_DAY),
    DAY_OF_WEEK(ChronoField.DAY_OF_WEEK),
    ALIGNED_DAY_OF_WEEK_IN_MONTH(ChronoField.ALIGNED_DAY_OF_WEEK_IN_MONTH),
    ALIGNED_DAY_OF_WEEK_IN_YEAR(ChronoField.ALIGNED_DAY_OF_WEEK_IN_YEAR),
    DAY_OF_MONTH(ChronoField.DAY_OF_MONTH),
    DAY_OF_YEAR(ChronoField.DAY_OF_YEAR),
    EPOCH_DAY(ChronoField.EPOCH_DAY),
    ALIGNED_WEEK_OF_MONTH(ChronoField.ALIGNED_WEEK_OF_MONTH),
    ALIGNED_WEEK_OF_YEAR(ChronoField.ALIGNED_WEEK_OF_YEAR),
    MONTH_OF_YEAR(ChronoField.MONTH_OF_YEAR),
    PROLEPTIC_MONTH(ChronoField.PROLEPTIC_MONTH),
    YEAR_OF_ERA(ChronoField.YEAR_OF_ERA),
    YEAR(ChronoField.YEAR),
    ERA(ChronoField.ERA),
    INSTANT_SECONDS(ChronoField.INSTANT_SECONDS),
    OFFSET_SECONDS(ChronoField.OFFSET_SECONDS);

    public final ChronoField field;

    a_2(ChronoField field) {
        this.field = field;
    }

    @Override
    public TemporalUnit getBaseUnit() {
        return field.getBaseUnit();
    }

    @Override
    public TemporalUnit getRangeUnit() {
        return field.getRangeUnit();
    }

    @Override
    public ValueRange range() {
        return field.range();
    }

    @Override
    public boolean isDateBased() {
        return field.isDateBased();
    }

    @Override
    public boolean isTimeBased() {
        return field.isTimeBased();
    }

    @Override
    public boolean isSupportedBy(TemporalAccessor temporal) {
        return field.isSupportedBy(temporal);
    }

    @Override
    public ValueRange rangeRefinedBy(TemporalAccessor temporal) {
        return field.rangeRefinedBy(temporal);
    }

    @Override
    public long getFrom(TemporalAccessor temporal) {
        return field.getFrom(temporal);
    }

    @Override
    public String getDisplayName(Locale locale) {
        return field.getDisplayName(locale);
    }

    @Override
    public <R extends Temporal> R adjustInto(R temporal, long newValue) {
        return field.adjustInto(temporal, newValue);
    }

    @Override
    public TemporalAccessor resolve(Map<TemporalField, Long> fieldValues, TemporalAccessor partialTemporal, ResolverStyle resolverStyle) {
        return field.resolve(fieldValues, partialTemporal, resolverStyle);
    }

    @Override
    public String toString() {
        return field.toString();
    }
}
