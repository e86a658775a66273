package async;

/** A result that ended in an exception. */
public class Failure {
    public final Throwable exception;
    public final boolean handled;

    public Failure(Throwable exception, boolean handled) {
        this.exception = exception;
        this.handled = handled;
    }
}
