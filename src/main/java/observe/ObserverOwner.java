package observe;

/** Owns an observer source. */
public class ObserverOwner {
    public final Object source;

    public ObserverOwner(Object source) {
        this.source = source;
    }
}
