package app.text;

/**
 * Text of edited fields for the log.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    /** The edited text as a String ("null" for none). */
    public static String checkEditable(CharSequence text) {
        return String.valueOf(text);
    }
}
