package app.net;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

import callback.ConnectionListener;
import callback.ErrorCallback;
import callback.ReadListener;
import util.ReadConfig;

/**
 * Non-blocking socket connection driven by a NetworkLoop. Methods that change the selection key
 * run only on the loop thread, and calls from other threads are re-posted to it.
 */
public final class SocketConnection implements ProfileRequest, Connection {
    public final ResultFuture outBuffer;
    public Exception pendingError;
    public boolean errorReported;
    public ServerChannelHolder channel;
    public SelectionKey selectionKey;
    public NetworkLoop handler;
    public ReadConfig readConfig;
    public ConnectionListener listener;
    public ReadListener readListener;
    public ErrorCallback errorCallback;
    public boolean paused;
    public boolean closed;

    @Override
    public final void onAttached() {
    }

    public SocketConnection() {
        this.outBuffer = new ResultFuture();
        this.paused = false;
    }

    @Override
    public final NetworkLoop getHandler() {
        return this.handler;
    }

    @Override
    public final void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void close() {
        this.closeChannel();
        this.markClosed(null);
    }

    @Override
    public final ConnectionListener getListener() {
        return this.listener;
    }

    public final void closeChannel() {
        this.selectionKey.cancel();
        try {
            this.channel.close();
        } catch (IOException ignore) {
        }
    }

    @Override
    public final void setReadListener(ReadListener listener) {
        this.readListener = listener;
    }

    @Override
    public final ReadListener getReadListener() {
        return this.readListener;
    }

    @Override
    public final void setErrorCallback(ErrorCallback callback) {
        this.errorCallback = callback;
    }

    @Override
    public final void flushWrites(ResultFuture buffer) {
        // Calls from off the loop thread post a WriteTask and return at once, so selection key and
        // channel writes stay on one thread.
        if (this.handler.loopThread != Thread.currentThread()) {
            this.handler.post(new WriteTask(this, 0, buffer));
            return;
        }
        if (!((SocketChannel) this.channel.channel).isConnected()) {
            return;
        }
        try {
            int queued_before = buffer.count;
            // The queue is emptied and count reset before the gathering write, and every buffer is
            // re-added afterwards, so queued_after reflects what is left once the channel has
            // taken its share.
            ByteBuffer[] bufArray = buffer.queue.toArray(new ByteBuffer[buffer.queue.size()]);
            buffer.queue.clear();
            buffer.count = 0;
            ((SocketChannel) this.channel.channel).write(bufArray);
            for (ByteBuffer b : bufArray) {
                buffer.add(b);
            }
            int queued_after = buffer.count;
            // A cancelled key is turned into an IOException so the catch below closes the channel
            // and reports it like any other write failure.
            if (!this.selectionKey.isValid()) {
                throw new IOException(new CancelledKeyException());
            }
            // OP_WRITE is kept only while data is still queued; leaving it set on an empty queue
            // would make the selector report the channel as writable over and over.
            if (queued_after > 0) {
                this.selectionKey.interestOps(this.selectionKey.interestOps() | SelectionKey.OP_WRITE);
            } else {
                this.selectionKey.interestOps(this.selectionKey.interestOps() & ~SelectionKey.OP_WRITE);
            }
            this.handler.getClass();
        } catch (IOException e) {
            this.closeChannel();
            this.reportError(e);
            this.markClosed(e);
        }
    }

    public final void readFromChannel() {
        ByteBuffer buffer1;
        long bytes_read;
        ResultFuture pending = this.outBuffer;
        // Data still held in outBuffer is offered again before any new read, even while reading is
        // paused.
        if (pending.count > 0) {
            NetUtils.writeBuffer(this, pending);
        }
        if (this.paused) {
            return;
        }
        ReadConfig config = this.readConfig;
        // The read size is at least 4096 and at most maxAlloc, and maxAlloc wins when it is below
        // 4096. Example: currentAlloc 100 with maxAlloc 65536 gives 4096; currentAlloc 200000
        // gives 65536.
        int allocSize = Math.min(Math.max(config.currentAlloc, 4096), config.maxAlloc);
        buffer1 = ResultFuture.allocate(allocSize);

        try {
            bytes_read = ((SocketChannel) this.channel.channel).read(buffer1);
        } catch (Exception e) {
            this.closeChannel();
            this.reportError(e);
            this.markClosed(e);
            // A failed read is treated as end of stream, so the buffer is released and the
            // repeated close and report calls below are absorbed by the closed and errorReported
            // flags.
            bytes_read = -1;
        }
        boolean endOfStream = bytes_read < 0L;
        if (endOfStream) {
            this.closeChannel();
        }
        if (bytes_read <= 0L) {
            ResultFuture.release(buffer1);
        } else {
            // Next read buffer is sized from the amount just read
            this.readConfig.currentAlloc = ((int) bytes_read) * 2;

            ((Buffer) buffer1).flip();
            ResultFuture received = this.outBuffer;
            received.add(buffer1);
            NetUtils.writeBuffer(this, received);
        }

        // End of stream is reported with a null error only after the last bytes were passed on. If
        // data is still buffered, reportError just stores it.
        if (endOfStream) {
            this.reportError(null);
            markClosed(null);
        }
    }

    @Override
    public final boolean isPaused() {
        return this.paused;
    }

    @Override
    public final String getDescription() {
        return null;
    }

    public final void pauseReading() {
        if (this.handler.loopThread != Thread.currentThread()) {
            this.handler.post(new ReadStateTask(this, 0));
            return;
        }
        if (this.paused) {
            return;
        }
        this.paused = true;
        try {
            // interestOps failures such as a cancelled key are ignored, and paused stays true.
            this.selectionKey.interestOps(this.selectionKey.interestOps() & ~SelectionKey.OP_READ);
        } catch (Exception ignore) {
        }
    }

    public final void markClosed(Exception e) {
        // Only the first call has any effect.
        if (closed) return;
        this.closed = true;
    }

    public final void reportError(Exception e) {
        // While received data is still waiting, the error is held in pendingError instead of being
        // delivered. A later call overwrites it.
        if (this.outBuffer.count > 0) {
            this.pendingError = e;
            return;
        }
        // errorCallback runs at most once per connection.
        if (errorReported) {
            return;
        }
        this.errorReported = true;
        ErrorCallback callback = this.errorCallback;
        if (callback != null) {
            callback.onError(e);
        }
    }

    public final void resumeReading() {
        if (this.handler.loopThread != Thread.currentThread()) {
            this.handler.post(new ReadStateTask(this, 1));
            return;
        }
        if (!this.paused) {
            return;
        }
        this.paused = false;
        try {
            this.selectionKey.interestOps(this.selectionKey.interestOps() | SelectionKey.OP_READ);
        } catch (Exception ignore) {
        }
        // Buffered data is delivered first, and only then is a closed channel or invalid key
        // reported, using the stored error.
        ResultFuture pending = this.outBuffer;
        if (pending.count > 0) {
            NetUtils.writeBuffer(this, pending);
        }
        boolean connected = ((SocketChannel) this.channel.channel).isConnected();
        if (!connected || !this.selectionKey.isValid()) {
            this.reportError(this.pendingError);
        }
    }
}
