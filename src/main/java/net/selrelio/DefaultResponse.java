package net.selrelio;

import com.koushikdutta.async.FilteredDataEmitter;

/**
 * Adds no behaviour to FilteredDataEmitter and uses its no-argument constructor.
 */
public final class DefaultResponse extends FilteredDataEmitter {

    public DefaultResponse() {
        super();
    }

}
