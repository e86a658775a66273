package parser;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.future.SimpleFuture;

/**
 * Future of a body being read from an emitter; cancelling it closes the emitter.
 */
public class EmitterFuture extends SimpleFuture<ByteBufferList> {
    public final DataEmitter emitter;

    public EmitterFuture(DataEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    protected void cancelCleanup() {
        this.emitter.close();
    }
}
