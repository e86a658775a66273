/*
 * One-argument function object that writeLine hands to joinToString to render each encoded byte
 * when logging.
 */
package escpos.codepage;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.text.CharsKt;

/** Formats a byte as a hexadecimal string. */
public final class HexFormatter extends Lambda implements Function1 {
    public static final HexFormatter INSTANCE = new HexFormatter();

    public HexFormatter() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        byte byteValue = ((Number) obj).byteValue();
        CharsKt.checkRadix(16);
        CharsKt.checkRadix(16);
        // Signed and unpadded: byte 0xF0 is -16, giving "-10"; 0x0A gives "a".
        String s = Integer.toString(byteValue, 16);
        return s;
    }
}
