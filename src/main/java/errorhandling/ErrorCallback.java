package errorhandling;

/** Told of a failure. */
public interface ErrorCallback {
    void onError(Exception exception);
}
