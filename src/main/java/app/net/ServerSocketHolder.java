/*
 * Handle for a listening server channel that reports its bound local port and stops listening.
 * stop closes the connection holder quietly, then cancels the selection key.
 */
package app.net;

import com.koushikdutta.async.AsyncServerSocket;
import com.koushikdutta.async.util.StreamUtility;

import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;

public final class ServerSocketHolder implements AsyncServerSocket {
    public final ServerSocketChannel channel;
    public final ServerChannelHolder connection;
    public final SelectionKey key;

    public ServerSocketHolder(ServerSocketChannel channel, ServerChannelHolder connection, SelectionKey key) {
        super();
        this.channel = channel;
        this.connection = connection;
        this.key = key;
    }

    @Override
    public final int getLocalPort() {
        return this.channel.socket().getLocalPort();
    }

    @Override
    public final void stop() {
        // Closing comes first, and errors from it or from cancel are dropped, so the key is still
        // cancelled.
        StreamUtility.closeQuietly(this.connection);

        try {
            this.key.cancel();
        } catch (Exception e) {
        }
    }
}
