package callback;

/** Told of a failure; the same callback as errorhandling.ErrorCallback. */
public interface ErrorCallback extends errorhandling.ErrorCallback {
}
