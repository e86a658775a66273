package strings;

/** A message followed by a number. */
public final class TextWithNumber {
    public static String format(int value, String prefix) {
        return prefix + value;
    }
}
