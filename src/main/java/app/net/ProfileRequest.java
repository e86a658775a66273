package app.net;

import com.koushikdutta.async.DataEmitter;

/** What emits the bytes a callback reads. */
public interface ProfileRequest extends DataEmitter {
}
