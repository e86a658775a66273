/*
 * Reacts to the course-type spinner by showing only the input rows the chosen type needs and
 * clearing the shared error bits of fields that no longer apply. Positions 0, 1 and 2 match the
 * empty, SP and ST course types that SaveCourseListener writes. Fields still in use are checked
 * again after each change, and the codes field is checked every time because its rule depends on
 * the type.
 */
package app.card;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.BitSet;

public final class CourseTypeSelectionListener implements AdapterView.OnItemSelectedListener {
    public final EditText spField;
    public final EditText codeField;
    public final BitSet errors;
    public final View spRow;
    public final View stRow;
    public final EditText stSecondsField;
    public final EditText stFirstField;
    public final View pointsHintRow;

    public CourseTypeSelectionListener(View row1, View row2, View row3, BitSet errors, EditText spField, EditText stFirstField, EditText stSecondsField, EditText codeField) {
        this.spRow = row1;
        this.stRow = row2;
        this.pointsHintRow = row3;
        this.errors = errors;
        this.spField = spField;
        this.stFirstField = stFirstField;
        this.stSecondsField = stSecondsField;
        this.codeField = codeField;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        switch (pos) {
            case 0:
                // Position 0 uses neither SP nor ST, so all three extra rows are hidden (8 is
                // View.GONE) and the SP and ST bits are dropped.
                this.spRow.setVisibility(8);
                this.stRow.setVisibility(8);
                this.pointsHintRow.setVisibility(8);
                // BitSet.clear(2, 5) excludes the end index, so it clears bits 2, 3 and 4.
                this.errors.clear(2, 5);
                break;
            case 1:
                // SP shows its row and the hint (0 is View.VISIBLE), and the two ST bits are
                // dropped because those fields no longer count.
                this.spRow.setVisibility(0);
                this.stRow.setVisibility(8);
                this.pointsHintRow.setVisibility(0);
                // clear(3, 5) clears bits 3 and 4.
                this.errors.clear(3, 5);
                EditText sp = this.spField;
                sp.setError(null);
                // Setting the text to itself fires the field's text watchers, so the value is
                // checked again under the new type.
                sp.setText(sp.getText());
                break;
            case 2:
                this.spRow.setVisibility(8);
                this.stRow.setVisibility(0);
                this.pointsHintRow.setVisibility(0);
                // ST drops only the SP bit 2 and then checks both of its own fields again.
                this.errors.clear(2);
                EditText stFirst = this.stFirstField;
                stFirst.setError(null);
                stFirst.setText(stFirst.getText());
                EditText stSeconds = this.stSecondsField;
                stSeconds.setError(null);
                stSeconds.setText(stSeconds.getText());
                break;
        }
        // The codes rule differs between position 0 and positions 1 and 2, so the codes field is
        // checked again after every selection.
        EditText code = this.codeField;
        code.setError(null);
        code.setText(code.getText());
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
