/*
 * Validates one dialog field as the user types and records the result in a BitSet shared with the
 * other watchers and the course-type listener, then passes that set to
 * CardCourseUtils.updateDialogButton. Each bit belongs to one field: 1 codes, 2 SP number, 3 first
 * ST value, 4 ST seconds; bit 0 belongs to TimeInputWatcher. watcherType fixes which field and
 * validator apply. The spinner's current position decides whether the check runs at all and, for
 * codes, which rule is used. Only afterTextChanged does any work.
 */
package app.card;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.BitSet;

import app.logging.LoggerHolder;
import se.lanbevik.soldarix.R;
import app.validation.FieldValidators;
import app.validation.FieldValidators.LineValidator;
import kotlin.text.StringsKt;

public final class FieldValidationWatcher implements TextWatcher {
    // Which field is validated: 0 codes, 1 SP number, 2 first ST value, otherwise ST seconds.
    public final int watcherType;
    public final AlertDialog dialog;
    /**
     * Shared with the other watchers; a set bit marks a field that is currently invalid.
     */
    public final BitSet errors;
    public final Context context;
    public final EditText field;
    public final Spinner spinner;

    public FieldValidationWatcher(Spinner spinner, EditText field, Context context, BitSet errors, AlertDialog dialog, int watcherType) {
        super();
        this.watcherType = watcherType;
        this.spinner = spinner;
        this.field = field;
        this.context = context;
        this.errors = errors;
        this.dialog = dialog;
    }

    private final void skipChangeA(int start, int oldLength, int newLength, CharSequence charSequence) {
    }

    private final void skipChangeB(int start, int oldLength, int newLength, CharSequence charSequence) {
    }

    private final void skipChangeC(int start, int oldLength, int newLength, CharSequence charSequence) {
    }

    private final void skipChangeD(int start, int oldLength, int newLength, CharSequence charSequence) {
    }

    private final void skipChangeE(int start, int oldLength, int newLength, CharSequence charSequence) {
    }

    private final void skipChangeF(int start, int oldLength, int newLength, CharSequence charSequence) {
    }

    private final void skipChangeG(int start, int oldLength, int newLength, CharSequence charSequence) {
    }

    private final void skipChangeH(int start, int oldLength, int newLength, CharSequence charSequence) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        LineValidator codesValidator;
        BitSet set;
        switch (this.watcherType) {
            case 0: {
                this.spinner.getSelectedItemPosition();
                LoggerHolder.logger.trace();
                int selectedPos = this.spinner.getSelectedItemPosition();
                // Positions 1 and 2 are the SP and ST course types, and codes are checked against
                // SP_ST_VALIDATOR for both of them; any other position uses OTHER_VALIDATOR.
                if (selectedPos == 1 || selectedPos == 2) {
                    codesValidator = FieldValidators.SP_ST_VALIDATOR;
                } else {
                    codesValidator = FieldValidators.OTHER_VALIDATOR;
                }
                set = this.errors;
                // The text is trimmed before it is checked, so leading or trailing spaces alone
                // never make it invalid.
                String text = StringsKt.trim(String.valueOf(editable)).toString();
                // Empty trimmed text clears the codes bit without running the validator, so blank
                // codes are not marked as an error.
                if (text.length() <= 0 || codesValidator.isValid(text)) {
                    set.clear(1);
                } else {
                    this.field.setError(this.context.getString(R.string.codesInvalidForCourseTypeError));
                    set.set(1);
                }
                // The whole set goes to the button update, not just this field's bit.
                CardCourseUtils.updateDialogButton(this.dialog, set);
                return;
            }
            case 1: {
                this.spinner.getSelectedItemPosition();
                LoggerHolder.logger.trace();
                int selectedPos = this.spinner.getSelectedItemPosition();
                // The SP number is checked only while position 1 or 2 is selected. At position 0,
                // bit 2 is left as it is, and CourseTypeSelectionListener has already cleared it
                // for that position.
                if (1 <= selectedPos && selectedPos < 3) {
                    LineValidator spValidator = FieldValidators.SP_VALIDATOR;
                    String text = StringsKt.trim(String.valueOf(editable)).toString();
                    if (!spValidator.isValid(text)) {
                        // Invalid input shows the error on the field and sets bit 2; valid input
                        // clears only the bit.
                        this.field.setError(this.context.getString(R.string.invalidNumberError));
                        this.errors.set(2);
                    } else {
                        this.errors.clear(2);
                    }
                }
                CardCourseUtils.updateDialogButton(this.dialog, this.errors);
                return;
            }
            case 2: {
                this.spinner.getSelectedItemPosition();
                LoggerHolder.logger.trace();
                int selectedPos = this.spinner.getSelectedItemPosition();
                // Same pattern as the SP case, using ST_FIRST_VALIDATOR and bit 3.
                if (1 <= selectedPos && selectedPos < 3) {
                    LineValidator stFirstValidator = FieldValidators.ST_FIRST_VALIDATOR;
                    String text = StringsKt.trim(String.valueOf(editable)).toString();
                    if (!stFirstValidator.isValid(text)) {
                        this.field.setError(this.context.getString(R.string.invalidNumberError));
                        this.errors.set(3);
                    } else {
                        this.errors.clear(3);
                    }
                }
                CardCourseUtils.updateDialogButton(this.dialog, this.errors);
                return;
            }
            // Any watcherType other than 0, 1 or 2 comes here; it checks ST seconds against bit 4
            // and shows its own seconds error message.
            default: {
                this.spinner.getSelectedItemPosition();
                LoggerHolder.logger.trace();
                int selectedPos = this.spinner.getSelectedItemPosition();
                if (1 <= selectedPos && selectedPos < 3) {
                    LineValidator stSecondsValidator = FieldValidators.ST_SECOND_VALIDATOR;
                    String text = StringsKt.trim(String.valueOf(editable)).toString();
                    if (!stSecondsValidator.isValid(text)) {
                        this.field.setError(this.context.getString(R.string.invalidSecondsError));
                        this.errors.set(4);
                    } else {
                        this.errors.clear(4);
                    }
                }
                CardCourseUtils.updateDialogButton(this.dialog, this.errors);
                return;
            }
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int oldLength, int newLength) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int oldLength, int newLength) {
    }
}
