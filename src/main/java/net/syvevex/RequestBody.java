package net.syvevex;

import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;

/**
 * A request body read from an emitter; callback hears the end of the body or its error. readsFully
 * tells whether the whole body is read before the request is handled.
 */
public interface RequestBody {

    public void parse(DataEmitter request, CompletedCallback sink);

    public boolean readsFully();
}
