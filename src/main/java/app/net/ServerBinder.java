package app.net;

import server.ConnectionListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.spi.AbstractSelector;

/**
 * Opens a server socket on the given port and registers it with the owning loop's selector for
 * accepts.
 */
public final class ServerBinder implements Runnable {
    public final NetworkLoop owner;
    public final int port;
    public final ConnectionListener callback;
    public final ConnectionHolder holder;

    public ServerBinder(NetworkLoop owner, int port, ConnectionListener callback, ConnectionHolder holder) {
        this.owner = owner;
        this.port = port;
        this.callback = callback;
        this.holder = holder;
    }

    // Opens a server channel on the port and registers it with the loop's selector for accepts.
    @Override
    public final void run() {
        ConnectionListener callback = this.callback;
        ServerSocketChannel server = null;
        ChannelHolder channelHolder = null;
        try {
            server = ServerSocketChannel.open();
            channelHolder = new ChannelHolder(server, 0);
            int port = this.port;
            server.socket().bind(new InetSocketAddress(port));
            AbstractSelector selector = this.owner.selectorWrapper.selector;
            // 16 is SelectionKey.OP_ACCEPT, so this key is ready only when a client connection is
            // waiting.
            SelectionKey key = ((ServerSocketChannel) channelHolder.channel).register(selector, 16);
            // The listener is attached to the key, so the accept handler can get it back from the
            // key alone.
            key.attach(callback);
            // The connection is published through the holder before it joins the server's
            // connection list.
            ServerConnection connection = (ServerConnection) (this.holder.value = new ServerConnection(server, channelHolder, key));
            callback.server.connections.add(connection);
        } catch (IOException e) {
            // Either reference may still be null here, if open() or the holder constructor threw.
            NetUtils.closeQuietly(channelHolder, server);
            callback.onError(e);
        }
    }
}
