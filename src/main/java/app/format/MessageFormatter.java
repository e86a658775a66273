package app.format;

/**
 * Joins text.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    /** The three parts one after the other. */
    public static String format(String first, String second, String third) {
        return first + second + third;
    }
}
