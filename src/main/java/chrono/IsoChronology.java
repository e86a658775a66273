package chrono;

import java.io.Serializable;

public final class IsoChronology extends Chronology implements Serializable {
    public static final IsoChronology INSTANCE = new IsoChronology();

    // Leap year test of the Gregorian calendar
    public static boolean isLeapYear(long prolepticYear) {
        return (prolepticYear & 3L) == 0L && (prolepticYear % 100L != 0L || prolepticYear % 400L == 0L);
    }

    /**
     * Deserialization returns the shared instance, keeping INSTANCE as the only IsoChronology.
     */
    private Object readResolve() {
        return INSTANCE;
    }
}
