package input;

import android.view.inputmethod.InputConnection;

/** The input connection whose edits are batched (beginBatchEdit / endBatchEdit). */
public interface EditableConnection extends InputConnection {
}
