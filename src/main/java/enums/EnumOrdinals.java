package enums;

/**
 * Ordinals of enum values that are passed around as plain ints: a value is its ordinal plus one, so
 * 0 stays free for null. ReceiptWriter.writeAlignment gets 1 for left, 2 for centre and 3 for right.
 */
public final class EnumOrdinals {
    private EnumOrdinals() {
    }

    public static int ordinalOf(int value) {
        return value - 1;
    }
}
