package attributes;

/** Index of an attribute value type for PropertyDescriptor setters. */
public final class PropertyTypes {
    public static int typeIndex(int type) {
        return type;
    }
}
