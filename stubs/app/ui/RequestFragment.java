/*
 * Stand-in for the inline activity-result library (see ResultLauncher): a headless fragment that
 * starts the request's intent for a result, hands the result to failureCallback and removes
 * itself.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.net.ResultFailureCallback;
import app.ui.request.IntentRequest;

public final class RequestFragment extends Fragment {
    public static final String TAG = "ResultRequest";
    private static final int REQUEST_CODE = 24;

    public IntentRequest request;
    public ResultFailureCallback failureCallback;

    /** failureCallback under the name the Kotlin caller uses. */
    public ResultFailureCallback getListener() {
        return failureCallback;
    }

    public void setListener(ResultFailureCallback listener) {
        failureCallback = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (request == null && getArguments() != null) {
            request = getArguments().getParcelable("INTENT_TO_START");
        }
        if (savedInstanceState == null && request != null) {
            startActivityForResult(request.intent, REQUEST_CODE, request.options);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (failureCallback != null) {
            failureCallback.onResult(new IntentResult(resultCode, data));
        }
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
