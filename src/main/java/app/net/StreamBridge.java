package app.net;

/** Passes the bytes read from a stream on to its destination. */
public class StreamBridge {
    public final Object destination;

    public StreamBridge(Object destination) {
        this.destination = destination;
    }
}
