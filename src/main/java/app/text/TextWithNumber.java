package app.text;

/**
 * Joins text and a number.
 */
public final class TextWithNumber {
    private TextWithNumber() {
    }

    /** The text followed by the number: concat(2, " pos") is " pos2". */
    public static String concat(int number, String text) {
        return text + number;
    }
}
