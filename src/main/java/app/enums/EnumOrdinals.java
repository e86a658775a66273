package app.enums;

/**
 * Values that stand for enum constants as their ordinal plus one, 0 standing for none.
 */
public final class EnumOrdinals {
    private EnumOrdinals() {
    }

    /** The ordinal a value stands for; 0 (none) is refused. */
    public static int ordinal(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }
}
