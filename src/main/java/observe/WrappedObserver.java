package observe;

/** An observer wrapped for the registry it belongs to. */
public class WrappedObserver {
    public final ObserverRegistry registry;
    public final Object observer;

    public WrappedObserver(ObserverRegistry registry, Object observer) {
        this.registry = registry;
        this.observer = observer;
    }
}
