package text;

/**
 * Builds messages from a text and a value.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static String concat(String text, Object value) {
        return text + value;
    }
}
