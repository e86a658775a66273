package viewmodel;

/**
 * Extras that can be added to, starting from a copy of the given ones.
 */
public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras(CreationExtras initial) {
        map.putAll(initial.map);
    }
}
