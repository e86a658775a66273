/*
 * Holds one punch row's views and its two text watchers: a label, hour, minute and second fields,
 * a code field, and clear and paste buttons. The code and time fields are reached through getters
 * that throw when unassigned; other fields are read directly and may be null.
 */
package adapter;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class TimeInputHolder {
    public TextView label;

    public EditText timeHour;

    public EditText timeMin;

    public EditText timeSec;

    public EditText codeV;

    public ImageButton clearButton;

    public ImageButton pasteButton;

    public ControlCodeWatcher callbacks;

    public TimeWatcher watcher;

    /**
     * Each getter returns its field, or throws through Intrinsics if the field was never assigned, so
     * callers need no null checks.
     */
    public final EditText getCodeV() {
        EditText codeV = this.codeV;
        if (codeV != null) {
            return codeV;
        }
        // The exception names the missing field; the throw null after it is never reached, but
        // Java needs it to end the method because it cannot see that the call never returns.
        Intrinsics.throwUninitializedPropertyAccessException("codeV");
        throw null;
    }

    public final EditText getTimeHour() {
        EditText timeHour = this.timeHour;
        if (timeHour != null) {
            return timeHour;
        }
        Intrinsics.throwUninitializedPropertyAccessException("timeHour");
        throw null;
    }

    public final EditText getTimeMin() {
        EditText timeMin = this.timeMin;
        if (timeMin != null) {
            return timeMin;
        }
        Intrinsics.throwUninitializedPropertyAccessException("timeMin");
        throw null;
    }

    public final EditText getTimeSec() {
        EditText timeSec = this.timeSec;
        if (timeSec != null) {
            return timeSec;
        }
        Intrinsics.throwUninitializedPropertyAccessException("timeSec");
        throw null;
    }
}
