/*
 * Edit-text preference that, after a positive close, trims the entered text and asks the change
 * listener whether to store the trimmed form. Negative closes change nothing beyond what the
 * superclass does.
 */
package se.lanbevik.soldarix.event.preferences;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

/**
 * Edit text preference that trims the entered text before saving it.
 */
public final class TrimmedEditTextPreference  extends EditTextPreference {

    public TrimmedEditTextPreference(Context context
                                    ) {
        // Unlike the other two constructors, this one makes no not-null checks on its argument.
        super(context);

    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // The superclass close has already run its own listener check and save. Here a second
        // listener call decides whether the trimmed text replaces that value; if it is rejected,
        // the untrimmed text stays stored.
        if (positiveResult) {
            String val  = this.getText();
            // If no text is stored, getText gives null and this Kotlin check throws.
            Intrinsics.checkNotNullExpressionValue(val, "text");
            // Leading and trailing whitespace is removed, so "  Club A " becomes "Club A".
            String trimmed = StringsKt.trim(val).toString();

            boolean accepted = this.callChangeListener(trimmed);
            if( accepted){
                setText(trimmed);
            }

        }
    }

    public TrimmedEditTextPreference(Context context,
                                    AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    public TrimmedEditTextPreference(Context context,
                                     AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

}
