package status;

/** Index of an attribute value type for PropertyDescriptor setters. */
public final class PunchStatus {
    public static int typeIndex(int type) {
        return type;
    }
}
