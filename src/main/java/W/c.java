package W;

/**
 * Extras that can be added to, starting from a copy of the given ones.
 */
public final class c extends b_2 {
    public c(b_2 initial) {
        a.putAll(initial.a);
    }
}
