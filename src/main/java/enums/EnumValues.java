package enums;

/**
 * values() of enums that are passed around as plain ints (see EnumOrdinals): each value is its
 * ordinal plus one.
 */
public final class EnumValues {
    private EnumValues() {
    }

    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
