package app.message;

/**
 * Checks of arguments.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    /** A share type is 1, 2 or 3; 0 stands for none and is refused. */
    public static void requireShareType(int shareType, String name) {
        if (shareType == 0) {
            throw new NullPointerException(name);
        }
    }
}
