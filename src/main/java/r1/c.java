package r1;

import org.threeten.bp.DateTimeException;

/**
 * Thrown when a date-time value is invalid or conflicts with another.
 */
public class c extends DateTimeException {
    public c(String message) {
        super(message);
    }
}
