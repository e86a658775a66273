package sorting;

/**
 * An entry that SortComparator kind 5 orders by ascending key. The library it came from keeps its
 * own such class private.
 */
public final class KeyedEntry {
    public int key;
}
