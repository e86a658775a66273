package app.net;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.callback.WritableCallback;
import com.koushikdutta.async.util.Allocator;

/**
 * Non-blocking socket connection driven by an AsyncServer loop. Methods that change the selection
 * key run only on the loop thread, and calls from other threads are re-posted to it.
 */
public final class SocketConnection implements AsyncSocket {
    public final ByteBufferList outBuffer;
    public Exception pendingError;
    public boolean errorReported;
    public ServerChannelHolder channel;
    public SelectionKey selectionKey;
    public AsyncServer handler;
    public Allocator readConfig;
    public WritableCallback listener;
    public DataCallback readListener;
    public CompletedCallback errorCallback;
    public CompletedCallback closedCallback;
    public boolean paused;
    public boolean closed;

    @Override
    public final void end() {
    }

    public SocketConnection() {
        this.outBuffer = new ByteBufferList();
        this.paused = false;
    }

    @Override
    public final AsyncServer getServer() {
        return this.handler;
    }

    @Override
    public final void setWriteableCallback(WritableCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void close() {
        this.closeChannel();
        this.markClosed(null);
    }

    @Override
    public final WritableCallback getWriteableCallback() {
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
    public final void setDataCallback(DataCallback listener) {
        this.readListener = listener;
    }

    @Override
    public final DataCallback getDataCallback() {
        return this.readListener;
    }

    @Override
    public final void setEndCallback(CompletedCallback callback) {
        this.errorCallback = callback;
    }

    @Override
    public final CompletedCallback getEndCallback() {
        return this.errorCallback;
    }

    @Override
    public final void setClosedCallback(CompletedCallback callback) {
        this.closedCallback = callback;
    }

    @Override
    public final CompletedCallback getClosedCallback() {
        return this.closedCallback;
    }

    @Override
    public final void write(ByteBufferList buffer) {
        // Calls from off the loop thread post the write and return at once, so selection key and
        // channel writes stay on one thread.
        if (this.handler.getAffinity() != Thread.currentThread()) {
            this.handler.post(() -> write(buffer));
            return;
        }
        if (!((SocketChannel) this.channel.channel).isConnected()) {
            return;
        }
        try {
            int queued_before = buffer.remaining();
            // The list is emptied before the gathering write, and every buffer is re-added
            // afterwards, so queued_after reflects what is left once the channel has taken its
            // share.
            ByteBuffer[] bufArray = buffer.getAllArray();
            ((SocketChannel) this.channel.channel).write(bufArray);
            for (ByteBuffer b : bufArray) {
                buffer.add(b);
            }
            int queued_after = buffer.remaining();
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
        ByteBufferList pending = this.outBuffer;
        // Data still held in outBuffer is offered again before any new read, even while reading is
        // paused.
        if (pending.remaining() > 0) {
            Util.emitAllData(this, pending);
        }
        if (this.paused) {
            return;
        }
        Allocator config = this.readConfig;
        // The read size is at least 4096 and at most maxAlloc, and maxAlloc wins when it is below
        // 4096. Example: currentAlloc 100 with maxAlloc 65536 gives 4096; currentAlloc 200000
        // gives 65536.
        buffer1 = config.allocate();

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
            ByteBufferList.reclaim(buffer1);
        } else {
            // Next read buffer is sized from the amount just read
            this.readConfig.track(bytes_read);

            ((Buffer) buffer1).flip();
            ByteBufferList received = this.outBuffer;
            received.add(buffer1);
            Util.emitAllData(this, received);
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
    public final String charset() {
        return null;
    }

    @Override
    public final boolean isChunked() {
        return false;
    }

    @Override
    public final boolean isOpen() {
        return ((SocketChannel) this.channel.channel).isConnected() && this.selectionKey.isValid();
    }

    @Override
    public final void pause() {
        if (this.handler.getAffinity() != Thread.currentThread()) {
            this.handler.post(() -> pause());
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
        // Only the first call has any effect: the closed callback hears e once.
        if (closed) return;
        this.closed = true;
        CompletedCallback callback = this.closedCallback;
        if (callback != null) {
            callback.onCompleted(e);
        }
    }

    public final void reportError(Exception e) {
        // While received data is still waiting, the error is held in pendingError instead of being
        // delivered. A later error overwrites it; the end of stream (null) that follows a failed
        // read does not.
        if (this.outBuffer.remaining() > 0) {
            if (e == null && this.pendingError != null) return;
            this.pendingError = e;
            return;
        }
        // errorCallback runs at most once per connection.
        if (errorReported) {
            return;
        }
        this.errorReported = true;
        CompletedCallback callback = this.errorCallback;
        if (callback != null) {
            callback.onCompleted(e);
        }
    }

    @Override
    public final void resume() {
        if (this.handler.getAffinity() != Thread.currentThread()) {
            this.handler.post(() -> resume());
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
        ByteBufferList pending = this.outBuffer;
        if (pending.remaining() > 0) {
            Util.emitAllData(this, pending);
        }
        boolean connected = ((SocketChannel) this.channel.channel).isConnected();
        if (!connected || !this.selectionKey.isValid()) {
            this.reportError(this.pendingError);
        }
    }
}
