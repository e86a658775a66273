package app.card;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.BitSet;

/**
 * Shows the rows for the chosen course type and clears the error bits of fields that type leaves
 * hidden.
 */
public final class CourseTypeSelectionListener implements AdapterView.OnItemSelectedListener {
    public final EditText climbField;
    public final EditText codeField;
    public final BitSet errors;
    public final View firstRow;
    public final View secondRow;
    public final EditText secondsField;
    public final EditText startField;
    public final View thirdRow;

    public CourseTypeSelectionListener(View row1, View row2, View row3, BitSet errors, EditText climbField, EditText startField, EditText secondsField, EditText codeField) {
        this.firstRow = row1;
        this.secondRow = row2;
        this.thirdRow = row3;
        this.errors = errors;
        this.climbField = climbField;
        this.startField = startField;
        this.secondsField = secondsField;
        this.codeField = codeField;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        switch (pos) {
            case 0:
                this.firstRow.setVisibility(8);
                this.secondRow.setVisibility(8);
                this.thirdRow.setVisibility(8);
                // BitSet.clear(2, 5) excludes the end index, so it clears bits 2, 3 and 4.
                this.errors.clear(2, 5);
                break;
            case 1:
                this.firstRow.setVisibility(0);
                this.secondRow.setVisibility(8);
                this.thirdRow.setVisibility(0);
                // clear(3, 5) clears bits 3 and 4.
                this.errors.clear(3, 5);
                EditText climb = this.climbField;
                climb.setError(null);
                // Setting the text to itself fires the field's text watchers again, so it is
                // checked against the new type.
                climb.setText(climb.getText());
                break;
            case 2:
                this.firstRow.setVisibility(8);
                this.secondRow.setVisibility(0);
                this.thirdRow.setVisibility(0);
                this.errors.clear(2);
                EditText start = this.startField;
                start.setError(null);
                start.setText(start.getText());
                EditText seconds = this.secondsField;
                seconds.setError(null);
                seconds.setText(seconds.getText());
                break;
        }
        // The codes field is rechecked for every type, because which codes are valid depends on
        // the type.
        EditText code = this.codeField;
        code.setError(null);
        code.setText(code.getText());
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
