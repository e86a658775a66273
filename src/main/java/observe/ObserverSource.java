package observe;

/** A source whose observers are kept in its registry. */
public class ObserverSource {
    public final ObserverRegistry registry = new ObserverRegistry();
}
