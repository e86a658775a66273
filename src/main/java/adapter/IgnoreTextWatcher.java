package adapter;

import android.text.TextWatcher;

import d1.f_2;

/**
 * Subclasses supply only afterTextChanged; the other two callbacks are final.
 */
public abstract class IgnoreTextWatcher implements TextWatcher {
    @Override
    public final void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
        f_2.f(s, "s");
    }

    @Override
    public final void onTextChanged(CharSequence s, int i, int i1, int i2) {
        f_2.f(s, "s");
    }
}
