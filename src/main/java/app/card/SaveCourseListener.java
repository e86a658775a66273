/*
 * Saves the course dialog when its button is clicked, turning the field contents into one
 * ContentValues row for the courses URI of EventProvider. A non-negative courseId updates that
 * existing course. Otherwise a new course is inserted with a sort order from
 * CardCourseUtils.getNextSortOrder, and if a card was given, the card is linked to the new course
 * and a toast reports it. The spinner position is encoded into a single courseType string.
 */
package app.card;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.logging.LoggerHolder;
import se.lanbevik.soldarix.R;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;
import dormerix.DormeRix;
import kotlin.text.StringsKt;

public final class SaveCourseListener implements DialogInterface.OnClickListener {
    /**
     * May be null; the new course is linked to a card only when one is set.
     */
    public final DormeRix card;
    public final EditText climbField;
    public final EditText codesField;
    public final Context context;
    /**
     * A negative value means the dialog creates a new course instead of editing one.
     */
    public final long courseId;
    public final EditText lengthField;
    public final EditText nameField;
    public final EditText spField;
    public final EditText st1Field;
    public final EditText st2Field;
    public final EditText startTimeField;
    public final CheckBox useStartTimeBox;
    public final Spinner courseTypeSpinner;

    public SaveCourseListener(EditText nameField, EditText lengthField, EditText climbField, EditText codesField, CheckBox useStartTimeBox, EditText startTimeField, Spinner courseTypeSpinner, EditText spField, EditText st1Field, EditText st2Field, long courseId, Context context, DormeRix card) {
        this.nameField = nameField;
        this.lengthField = lengthField;
        this.climbField = climbField;
        this.codesField = codesField;
        this.useStartTimeBox = useStartTimeBox;
        this.startTimeField = startTimeField;
        this.courseTypeSpinner = courseTypeSpinner;
        this.spField = spField;
        this.st1Field = st1Field;
        this.st2Field = st2Field;
        this.courseId = courseId;
        this.context = context;
        this.card = card;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        String courseType;
        EditText nameText = this.nameField;
        EditText lengthText = this.lengthField;
        EditText climbText = this.climbField;
        EditText codesText = this.codesField;
        CheckBox useStartCheckBox = this.useStartTimeBox;
        EditText startTimeText = this.startTimeField;
        Spinner courseTypeSpinner = this.courseTypeSpinner;
        EditText spText = this.spField;
        EditText st1Text = this.st1Field;
        EditText st2Text = this.st2Field;
        Context context = this.context;
        ContentValues contentValues = new ContentValues();
        // Text fields are trimmed before saving, except the start time, which is stored exactly as
        // typed.
        contentValues.put("name", StringsKt.trim(nameText.getText().toString()).toString());
        contentValues.put("length", StringsKt.trim(lengthText.getText().toString()).toString());
        contentValues.put("climb", StringsKt.trim(climbText.getText().toString()).toString());
        contentValues.put("codes", StringsKt.trim(codesText.getText().toString()).toString());
        contentValues.put("useStartTime", Boolean.valueOf(useStartCheckBox.isChecked()));
        contentValues.put("starttime", startTimeText.getText().toString());
        int courseTypeIndex = courseTypeSpinner.getSelectedItemPosition();
        // toIntOrNull yields null for blank or non-numeric text, and string concatenation then
        // writes the word null, so an empty SP field gives SP:null.
        Integer numberSP = StringsKt.toIntOrNull(spText.getText().toString());
        Integer numberST1 = StringsKt.toIntOrNull(st1Text.getText().toString());
        Integer numberST2 = StringsKt.toIntOrNull(st2Text.getText().toString());
        // Position 0 stores an empty type, 1 stores SP with its number and 2 stores ST with both
        // numbers; for example, ST values 5 and 30 give ST:5:30. Any other position also stores an
        // empty type.
        if (courseTypeIndex == 0) {
            courseType = "";
        } else if (courseTypeIndex != 1) {
            courseType = courseTypeIndex != 2 ? "" : "ST:" + numberST1 + ':' + numberST2;
        } else {
            courseType = "SP:" + numberSP;
        }
        contentValues.put("courseType", courseType);
        contentValues.toString();
        LoggerHolder.logger.trace();
        if (this.courseId >= 0) {
            // The row URI is the courses URI followed by '/' and the id, so id 7 addresses row 7.
            Uri entryUri = Uri.parse(EventProvider.coursesUri + "/" + this.courseId);
            context.getContentResolver().update(entryUri, contentValues, null, null);
            LoggerHolder.logStep();
            return;
        }
        // Only the insert path sets sortOrder; the update path sends none.
        contentValues.put("sortOrder", Integer.valueOf(CardCourseUtils.getNextSortOrder(context)));
        Uri courseUri = context.getContentResolver().insert(EventProvider.coursesUri, contentValues);
        // parseId reads the new row's id from the last path segment of the URI that insert
        // returns.
        long newCourseId = ContentUris.parseId(courseUri);
        LoggerHolder.logStep();
        DormeRix dormeRix = this.card;
        if (dormeRix == null) {
            return;
        }
        // 1 is Toast.LENGTH_LONG, and the message includes the course name as it appears in the
        // field.
        Toast.makeText(context, context.getString(R.string.mergedCardToast, nameText.getText().toString()), 1).show();
        ContentValues cardValues = new ContentValues();
        // Linking sets the card's course_id to the new course and its status to 0, through a card
        // URI built from the card's id.
        cardValues.put("course_id", Long.valueOf(newCourseId));
        cardValues.put("status", (Integer) 0);
        context.getContentResolver().update(Uri.parse(EventProvider.cardsUri + "/" + dormeRix.id), cardValues, null, null);
        LoggerHolder.logStep();
    }
}
