package text;

/** Text of a collection's items for the log, joined with ", ". */
public final class SetFormatter {
    public static String format(Iterable<?> items) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(item);
        }
        return sb.toString();
    }
}
