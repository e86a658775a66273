/*
 * Carries any exception as the cause of an IOException for code that declares only IOException.
 */
package app.net;

import java.io.IOException;

public final class WrappedIOException extends IOException {
    public WrappedIOException(Exception cause) {
        super(cause);
    }
}
