/*
 * Stand-in for the inline activity-result library (see app.ui.ResultLauncher): passes a result on
 * to a callback that takes androidx's ActivityResult.
 */
package listener;

import androidx.activity.result.ActivityResult;

import app.ui.IntentResult;
import kotlin.jvm.functions.Function1;

public class ChooserListener extends app.ui.callback.ResultListener {
    public ChooserListener(Function1 callback) {
        super(callback);
    }

    @Override
    public void onResult(IntentResult result) {
        callback.invoke(new ActivityResult(result.resultCode, result.data));
    }
}
