/*
 * IOException subtype that carries only a message string and adds nothing else.
 */
package app.error;

import java.io.IOException;

public final class FileException extends IOException {
    public FileException(String message) {
        super(message);
    }
}
