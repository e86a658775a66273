package mapping;

/** Wraps an observer for the registry it is added to. */
public interface ValueMapper {
    Object wrapObserver(Object observer);
}
