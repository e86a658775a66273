package app.net;

import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;

public final class ServerSocketHolder {
    public final ServerSocketChannel channel;
    public final ServerChannelHolder connection;
    public final SelectionKey key;

    public ServerSocketHolder(ServerSocketChannel channel, ServerChannelHolder connection, SelectionKey key) {
        super();
        this.channel = channel;
        this.connection = connection;
        this.key = key;
    }

    public final void closeServer() {
        // The connection holder is closed before the key is cancelled, and any exception from
        // cancel is ignored.
        NetUtils.closeChannelHolder(this.connection);

        try {
            this.key.cancel();
        } catch (Exception e) {
        }
    }
}
