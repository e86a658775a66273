package app.net;

/**
 * One slot that a runnable fills for the code that started it.
 */
public final class ConnectionHolder {
    public Object value;
}
