package async;

/** Marks a completion that is not ready yet. */
public final class SuspendMarkers {
    public static final Object NOT_READY = new Object();
}
