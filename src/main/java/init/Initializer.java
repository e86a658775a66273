package init;

/** Creates a value from extras through its function, a functions.SingleArgFunction. */
public final class Initializer {
    public final Object function;

    public Initializer(Object function) {
        this.function = function;
    }
}
