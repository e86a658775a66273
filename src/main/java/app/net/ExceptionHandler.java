package app.net;

/** Handles an exception that ends a task. */
public interface ExceptionHandler {
    void handle(Exception exception);
}
