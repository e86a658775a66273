package androidx.lifecycle;

/**
 * Creation-extras keys; b is the key of the view model's store key.
 */
public final class Q_2 {
    public static final Q_2 b = new Q_2();

    private Q_2() {
    }
}
