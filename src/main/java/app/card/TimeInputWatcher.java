/*
 * Checks a time field as it is typed. It sets bit 0 of the shared error set when the text does not
 * parse with DateTimeFormats.timeFormat, clears it when it does, and passes the set to
 * CardCourseUtils.updateDialogButton. Typed separators are first turned into colons, one per pass.
 */
package app.card;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.BitSet;

import app.format.DateTimeFormats;
import app.logging.LoggerHolder;
import se.lanbevik.soldarix.R;
import kotlin.text.StringsKt;
import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeParseException;

public final class TimeInputWatcher implements TextWatcher {
    public final AlertDialog dialog;
    public final BitSet errors;
    public final Context context;
    public final EditText field;

    public TimeInputWatcher(BitSet errors, EditText field, Context context, AlertDialog dialog) {
        this.errors = errors;
        this.field = field;
        this.context = context;
        this.dialog = dialog;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        BitSet set = this.errors;
        editable.toString();
        LoggerHolder.logger.trace();
        char[] separators = ",.;-".toCharArray();
        // Finds the first ',', '.', ';' or '-' from index 0; -1 means there is none, so the text
        // is parsed.
        int separatorIndex = StringsKt.indexOfAny(editable, separators, 0, false);
        if (separatorIndex < 0) {
            try {
                editable.toString();
                LoggerHolder.logStep();
                // Only a DateTimeParseException is caught, and the parsed value is discarded, so
                // success just clears bit 0.
                LocalTime.parse(editable.toString(), DateTimeFormats.timeFormat);
                set.clear(0);
            } catch (DateTimeParseException e) {
                this.field.setError(this.context.getString(R.string.invalidTimeError));
                set.set(0);
            }
            // The button is updated only on a pass with no separators left, so for 12.30 it
            // happens once, after the text has become 12:30.
            CardCourseUtils.updateDialogButton(this.dialog, set);
            return;
        }
        // Other separators become ':'; the edit triggers this watcher again.
        editable.replace(separatorIndex, separatorIndex + 1, ":");
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int oldLength, int newLength) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int oldLength, int newLength) {
    }
}
