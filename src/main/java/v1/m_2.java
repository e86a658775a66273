package v1;

import org.threeten.bp.temporal.TemporalField;

/**
 * A field of a date-time object (year, day of month, ...).
 */
public interface m_2 extends TemporalField {
}
