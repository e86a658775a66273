/*
 * Checked decoding error; the no-argument and Exception constructors supply fixed messages, and
 * the latter keeps the exception as its cause.
 */
package net.selrelio;

public final class ProtocolDecodeException extends Exception {

    public ProtocolDecodeException(String message) {
        super(message);
    }

    public ProtocolDecodeException() {
        super("not using chunked encoding, and no content-length found.");
    }

    public ProtocolDecodeException(Exception e) {
        super("data still remaining in inflater", e);
    }

}
