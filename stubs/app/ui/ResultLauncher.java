/*
 * Stand-in for the inline activity-result library the app was built with (not served here): one
 * launch of an intent for a result. The callers fill the lists and hand a RequestFragment to
 * LaunchTask; the fragment starts the intent and gives the result back through resultCallback.
 */
package app.ui;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.net.ResultFailureCallback;
import app.ui.callback.ResultListener;

public final class ResultLauncher {
    /** The activity that starts the intent. */
    public final WeakReference<FragmentActivity> activity;
    /** Called with the result when it is RESULT_OK. */
    public final ArrayList<ResultListener> okListeners = new ArrayList<>();
    /** Called with the result otherwise, and when the intent could not be started. */
    public final ArrayList<ResultListener> otherListeners = new ArrayList<>();
    /** What the fragment reports to. */
    public final ResultFailureCallback resultCallback;

    public ResultLauncher(FragmentActivity activity) {
        this.activity = new WeakReference<>(activity);
        resultCallback = new ResultFailureCallback(this);
    }
}
