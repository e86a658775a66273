package escpos.codepage;

import functions.UnaryFunction;

import lambdas.LambdaBase;

import app.util.Helpers;

/** Formats a byte as a hexadecimal string. */
public final class HexFormatter extends LambdaBase implements UnaryFunction {
    public static final HexFormatter INSTANCE = new HexFormatter();

    public HexFormatter() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        // Narrows any Number to a signed byte without padding, so 5 gives "5" and 200 (byte -56)
        // gives "-38".
        byte byteValue = ((Number) obj).byteValue();
        Helpers.checkRadix(16);
        Helpers.checkRadix(16);
        String s = Integer.toString(byteValue, 16);
        return s;
    }
}
