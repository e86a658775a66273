package s1;

import java.io.Serializable;

public final class f_2 extends e_2 implements Serializable {
    public static final f_2 a = new f_2();

    // Leap year test of the Gregorian calendar
    public static boolean c(long prolepticYear) {
        return (prolepticYear & 3L) == 0L && (prolepticYear % 100L != 0L || prolepticYear % 400L == 0L);
    }

    /**
     * Deserialization returns the shared instance, keeping a as the only f_2.
     */
    private Object readResolve() {
        return a;
    }
}
