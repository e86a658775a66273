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
    public final ByteBufferList inputBuffer;
    public Exception pendingError;
    public boolean errorReported;
    public ServerChannelHolder channel;
    public SelectionKey selectionKey;
    public AsyncServer server;
    public Allocator allocator;
    public WritableCallback writeableCallback;
    public DataCallback dataCallback;
    public CompletedCallback endCallback;
    public CompletedCallback closedCallback;
    public boolean paused;
    public boolean closed;

    @Override
    public final void end() {
    }

    public SocketConnection() {
        this.inputBuffer = new ByteBufferList();
        this.paused = false;
    }

    @Override
    public final AsyncServer getServer() {
        return this.server;
    }

    @Override
    public final void setWriteableCallback(WritableCallback listener) {
        this.writeableCallback = listener;
    }

    @Override
    public final void close() {
        this.closeChannel();
        this.markClosed(null);
    }

    @Override
    public final WritableCallback getWriteableCallback() {
        return this.writeableCallback;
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
        this.dataCallback = listener;
    }

    @Override
    public final DataCallback getDataCallback() {
        return this.dataCallback;
    }

    @Override
    public final void setEndCallback(CompletedCallback callback) {
        this.endCallback = callback;
    }

    @Override
    public final CompletedCallback getEndCallback() {
        return this.endCallback;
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
        if (this.server.getAffinity() != Thread.currentThread()) {
            this.server.post(() -> write(buffer));
            return;
        }
        if (!((SocketChannel) this.channel.channel).isConnected()) {
            return;
        }
        try {
            int queuedBefore = buffer.remaining();
            // The list is emptied before the gathering write, and every buffer is re-added
            // afterwards, so queuedAfter reflects what is left once the channel has taken its
            // share.
            ByteBuffer[] bufArray = buffer.getAllArray();
            ((SocketChannel) this.channel.channel).write(bufArray);
            for (ByteBuffer b : bufArray) {
                buffer.add(b);
            }
            int queuedAfter = buffer.remaining();
            // A cancelled key is turned into an IOException so the catch below closes the channel
            // and reports it like any other write failure.
            if (!this.selectionKey.isValid()) {
                throw new IOException(new CancelledKeyException());
            }
            // OP_WRITE is kept only while data is still queued; leaving it set on an empty queue
            // would make the selector report the channel as writable over and over.
            if (queuedAfter > 0) {
                this.selectionKey.interestOps(this.selectionKey.interestOps() | SelectionKey.OP_WRITE);
            } else {
                this.selectionKey.interestOps(this.selectionKey.interestOps() & ~SelectionKey.OP_WRITE);
            }
            this.server.getClass();
        } catch (IOException e) {
            this.closeChannel();
            this.reportError(e);
            this.markClosed(e);
        }
    }

    public final void readFromChannel() {
        ByteBuffer readBuffer;
        long bytesRead;
        ByteBufferList pending = this.inputBuffer;
        // Data still held in inputBuffer is offered again before any new read, even while reading is
        // paused.
        if (pending.remaining() > 0) {
            Util.emitAllData(this, pending);
        }
        if (this.paused) {
            return;
        }
        Allocator config = this.allocator;
        // The read size is at least 4096 and at most maxAlloc, and maxAlloc wins when it is below
        // 4096. Example: currentAlloc 100 with maxAlloc 65536 gives 4096; currentAlloc 200000
        // gives 65536.
        readBuffer = config.allocate();

        try {
            bytesRead = ((SocketChannel) this.channel.channel).read(readBuffer);
        } catch (Exception e) {
            this.closeChannel();
            this.reportError(e);
            this.markClosed(e);
            // A failed read is treated as end of stream, so the buffer is released and the
            // repeated close and report calls below are absorbed by the closed and errorReported
            // flags.
            bytesRead = -1;
        }
        boolean endOfStream = bytesRead < 0L;
        if (endOfStream) {
            this.closeChannel();
        }
        if (bytesRead <= 0L) {
            ByteBufferList.reclaim(readBuffer);
        } else {
            // Next read buffer is sized from the amount just read
            this.allocator.track(bytesRead);

            ((Buffer) readBuffer).flip();
            ByteBufferList received = this.inputBuffer;
            received.add(readBuffer);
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
        if (this.server.getAffinity() != Thread.currentThread()) {
            this.server.post(() -> pause());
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
        if (this.inputBuffer.remaining() > 0) {
            if (e == null && this.pendingError != null) return;
            this.pendingError = e;
            return;
        }
        // endCallback runs at most once per connection.
        if (errorReported) {
            return;
        }
        this.errorReported = true;
        CompletedCallback callback = this.endCallback;
        if (callback != null) {
            callback.onCompleted(e);
        }
    }

    @Override
    public final void resume() {
        if (this.server.getAffinity() != Thread.currentThread()) {
            this.server.post(() -> resume());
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
        ByteBufferList pending = this.inputBuffer;
        if (pending.remaining() > 0) {
            Util.emitAllData(this, pending);
        }
        boolean connected = ((SocketChannel) this.channel.channel).isConnected();
        if (!connected || !this.selectionKey.isValid()) {
            this.reportError(this.pendingError);
        }
    }
}
