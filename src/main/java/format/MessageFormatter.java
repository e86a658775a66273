package format;

/** Joins a message around a number. */
public final class MessageFormatter {
    public static String format(String before, int value, String after) {
        return before + value + after;
    }
}
