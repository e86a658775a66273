package h0;

/**
 * An entry that SortComparator kind 5 orders by ascending b. The library it came from keeps its own
 * such class private.
 */
public final class f_2 {
    public int b;
}
