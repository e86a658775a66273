package app.error;

/**
 * An export of reports that failed.
 */
public final class ExportException extends Exception {
    public ExportException(String message) {
        super(message);
    }
}
