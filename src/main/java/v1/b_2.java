package v1;

import org.threeten.bp.temporal.ChronoUnit;

/**
 * The units answered as precision.
 */
public final class b_2 {
    public static final ChronoUnit DAYS = ChronoUnit.DAYS;
    public static final ChronoUnit NANOS = ChronoUnit.NANOS;

    private b_2() {
    }
}
