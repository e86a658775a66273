/*
 * Stand-in for the inline activity-result library (see ResultLauncher): the result an activity
 * started for a result gave back.
 */
package app.ui;

import android.content.Intent;

public final class IntentResult {
    public final int resultCode;
    public final Intent data;

    public IntentResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public Intent getData() {
        return data;
    }
}
