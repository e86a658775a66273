package observe;

/** The registry a source's observers are wrapped for. */
public class ObserverRegistry {
}
