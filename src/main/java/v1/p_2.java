package v1;

import org.threeten.bp.temporal.UnsupportedTemporalTypeException;

/**
 * Thrown when a field or unit is not supported.
 */
public class p_2 extends UnsupportedTemporalTypeException {
    public p_2(String message) {
        super(message);
    }
}
