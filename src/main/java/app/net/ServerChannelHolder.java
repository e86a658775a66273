package app.net;

import java.io.Closeable;
import java.io.IOException;
import java.nio.channels.spi.AbstractSelectableChannel;

/**
 * Holds the NIO channel of a socket or server socket; closing the holder closes the channel.
 */
public class ServerChannelHolder implements Closeable {
    public final AbstractSelectableChannel channel;

    public ServerChannelHolder(AbstractSelectableChannel channel) {
        this.channel = channel;
    }

    @Override
    public void close() throws IOException {
        this.channel.close();
    }
}
