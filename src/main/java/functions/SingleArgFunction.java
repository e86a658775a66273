package functions;

/** A function of one argument. */
public interface SingleArgFunction {
    Object apply(Object argument);
}
