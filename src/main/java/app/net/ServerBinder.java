package app.net;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.callback.ListenCallback;

/**
 * Opens a server socket on the given port and registers it with the owning loop's selector for
 * accepts.
 */
public final class ServerBinder implements Runnable {
    public final AsyncServer owner;
    public final int port;
    public final ListenCallback callback;
    public final ConnectionHolder holder;

    public ServerBinder(AsyncServer owner, int port, ListenCallback callback, ConnectionHolder holder) {
        this.owner = owner;
        this.port = port;
        this.callback = callback;
        this.holder = holder;
    }

    // Opens a server channel on the port and registers it with the loop's selector for accepts.
    @Override
    public final void run() {
        ListenCallback callback = this.callback;
        // The loop's selector is private to AsyncServer, so its listen does the open, the bind on
        // all interfaces and the accept registration with the listener attached to the key. The
        // new server socket goes to callback.onListening, which adds it to the server's list, and
        // is published through the holder. A failed bind closes the channel, goes to
        // callback.onCompleted and leaves the holder empty.
        this.holder.value = this.owner.listen(null, this.port, callback);
    }
}
