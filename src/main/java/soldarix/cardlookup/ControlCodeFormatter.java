/*
 * Function object that turns a ControlData into the text code-score. For example, code 31 and
 * score 10 give "31-10".
 */
package soldarix.cardlookup;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ControlCodeFormatter extends Lambda implements Function1 {
    /**
     * Has no state, so this one shared instance serves every call.
     */
    public static final ControlCodeFormatter INSTANCE = new ControlCodeFormatter();

    public ControlCodeFormatter() {
        super(1);
    }

    @Override // functions.Function1
    public final Object invoke(Object obj) {
        // The cast throws ClassCastException for anything that is not ControlData.
        ControlData controlData = (ControlData) obj;
        Intrinsics.checkNotNullParameter(controlData, "it");
        return controlData.code + "-" + controlData.score;
    }
}
