/*
 * Text watcher base whose before- and on-change callbacks are final and only reject a null text,
 * so subclasses react in afterTextChanged alone.
 */
package adapter;

import android.text.TextWatcher;

import kotlin.jvm.internal.Intrinsics;

public abstract class IgnoreTextWatcher implements TextWatcher {
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Intrinsics.checkNotNullParameter(s, "s");
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(s, "s");
    }
}
