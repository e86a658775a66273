package app.text;

/**
 * Joins text and a number.
 */
public final class FileUriBuilder {
    private FileUriBuilder() {
    }

    /** The text followed by the number: concat(2, " pos") is " pos2". */
    public static String concat(int number, String text) {
        return text + number;
    }
}
