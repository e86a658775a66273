/*
 * Stand-in for the inline activity-result library (see app.ui.ResultLauncher): takes the result
 * from the fragment to the launcher's listeners, those for RESULT_OK or the others.
 */
package app.net;

import android.app.Activity;

import java.util.ArrayList;

import app.ui.IntentResult;
import app.ui.ResultLauncher;
import app.ui.callback.ResultListener;

public final class ResultFailureCallback {
    public final ResultLauncher launcher;

    public ResultFailureCallback(ResultLauncher launcher) {
        this.launcher = launcher;
    }

    public void onResult(IntentResult result) {
        ArrayList<ResultListener> listeners = result.resultCode == Activity.RESULT_OK ? launcher.okListeners : launcher.otherListeners;
        for (ResultListener listener : new ArrayList<>(listeners)) {
            listener.onResult(result);
        }
    }

    /** The intent could not be started: the failure listeners get a cancelled result. */
    public void onFailure() {
        onResult(new IntentResult(Activity.RESULT_CANCELED, null));
    }
}
