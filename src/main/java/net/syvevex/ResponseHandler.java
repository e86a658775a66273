/*
 * Both modes run the same transfer, so mode does not change behaviour; each call passes next to
 * response.get, so next gathers the data of every call in arrival order.
 */
package net.syvevex;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.DataCallback;

/**
 * Data callback that moves every incoming buffer into next.
 */
public final class ResponseHandler implements DataCallback {

    public final int mode;
    public final ByteBufferList next;

    public ResponseHandler(ByteBufferList next, int mode) {
        this.mode = mode;
        this.next = next;
    }

    @Override
    public final void onDataAvailable(DataEmitter body, ByteBufferList response) {
        switch (this.mode) {
            case 0: {
                response.get(this.next);
                break;
            }
            default: {
                response.get(this.next);
            }
        }
    }
}
