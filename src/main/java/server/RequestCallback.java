package server;

/** Told of the end of a request body, with its error or null. */
public interface RequestCallback {
    void complete(Exception exception);
}
