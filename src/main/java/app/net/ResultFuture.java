package app.net;

import com.koushikdutta.async.ByteBufferList;

/** Buffers of bytes read; transferTo moves them all to another list. */
public class ResultFuture extends ByteBufferList {
    public void transferTo(ResultFuture destination) {
        get(destination);
    }
}
