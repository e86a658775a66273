package checks;

import kotlin.jvm.internal.Intrinsics;

/** Null checks of values the code relies on, through the Kotlin intrinsics. */
public final class NullChecks {
    private NullChecks() {
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
