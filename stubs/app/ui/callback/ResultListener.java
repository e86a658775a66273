/*
 * Stand-in for the inline activity-result library (see app.ui.ResultLauncher): passes a result
 * on to the app's callback.
 */
package app.ui.callback;

import app.ui.IntentResult;
import kotlin.jvm.functions.Function1;

public class ResultListener {
    public final Function1 callback;

    public ResultListener(Function1 callback) {
        this.callback = callback;
    }

    public void onResult(IntentResult result) {
        callback.invoke(result);
    }
}
