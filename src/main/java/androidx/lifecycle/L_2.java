package androidx.lifecycle;

/**
 * The initializer of O_2: i(extras) makes a new one.
 */
public final class L_2 {
    public static final L_2 b = new L_2();

    private L_2() {
    }

    public Object i(Object extras) {
        return new O_2();
    }
}
