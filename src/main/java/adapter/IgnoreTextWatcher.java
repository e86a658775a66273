package adapter;

import android.text.TextWatcher;

import kotlin.jvm.internal.Intrinsics;

/**
 * Subclasses supply only afterTextChanged; the other two callbacks are final.
 */
public abstract class IgnoreTextWatcher implements TextWatcher {
    @Override
    public final void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
        Intrinsics.checkNotNullParameter(s, "s");
    }

    @Override
    public final void onTextChanged(CharSequence s, int i, int i1, int i2) {
        Intrinsics.checkNotNullParameter(s, "s");
    }
}
