/*
 * Stand-in for the inline activity-result library (see app.ui.ResultLauncher): the failure side's
 * wrapper, the same as ChooserListener.
 */
package listener;

import kotlin.jvm.functions.Function1;

public final class ResultListener extends ChooserListener {
    public ResultListener(Function1 callback) {
        super(callback);
    }
}
