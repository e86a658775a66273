/*
 * Static lookup table sized to EnumValues.values(3); slot 1 maps to case 1, and every other slot
 * stays 0.
 */
package app.autoexport;

import enums.EnumValues;

public abstract class SwitchMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[EnumValues.values(3).length];
        try {
            mapping[1] = 1;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
