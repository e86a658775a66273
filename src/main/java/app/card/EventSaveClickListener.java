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

/**
 * Saves the course dialog. It updates an existing course, or inserts a new one and can attach a
 * card to it.
 */
public final class EventSaveClickListener implements DialogInterface.OnClickListener {
    public final DormeRix callback;
    public final EditText climbField;
    public final EditText codesField;
    public final Context context;
    public final long eventId;
    public final EditText lengthField;
    public final EditText nameField;
    public final EditText spField;
    public final EditText st1Field;
    public final EditText st2Field;
    public final EditText startTimeField;
    public final CheckBox useStartTimeBox;
    public final Spinner courseTypeSpinner;

    public EventSaveClickListener(EditText nameField, EditText lengthField, EditText climbField, EditText codesField, CheckBox useStartTimeBox, EditText startTimeField, Spinner courseTypeSpinner, EditText spField, EditText st1Field, EditText st2Field, long eventId, Context context, DormeRix callback) {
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
        this.eventId = eventId;
        this.context = context;
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        String str;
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
        contentValues.put("name", StringsKt.trim(nameText.getText().toString()).toString());
        contentValues.put("length", StringsKt.trim(lengthText.getText().toString()).toString());
        contentValues.put("climb", StringsKt.trim(climbText.getText().toString()).toString());
        contentValues.put("codes", StringsKt.trim(codesText.getText().toString()).toString());
        contentValues.put("useStartTime", Boolean.valueOf(useStartCheckBox.isChecked()));
        // Unlike the fields above, the start time is stored untrimmed.
        contentValues.put("starttime", startTimeText.getText().toString());
        int courseTypeIndex = courseTypeSpinner.getSelectedItemPosition();
        Integer numberSP = StringsKt.toIntOrNull(spText.getText().toString());
        Integer numberST1 = StringsKt.toIntOrNull(st1Text.getText().toString());
        Integer numberST2 = StringsKt.toIntOrNull(st2Text.getText().toString());
        // Position 0 stores an empty course type, as does any position above 2. For example, SP 5
        // gives "SP:5", and ST 3 and 30 give "ST:3:30". An unparseable number is written as
        // "null", e.g. "SP:null".
        if (courseTypeIndex == 0) {
            str = "";
        } else if (courseTypeIndex != 1) {
            str = courseTypeIndex != 2 ? "" : "ST:" + numberST1 + ':' + numberST2;
        } else {
            str = "SP:" + numberSP;
        }
        contentValues.put("courseType", str);
        contentValues.toString();
        LoggerHolder.instance.trace(new Object[0]);
        // A non-negative id edits the course row at coursesUri/id. That path never changes a card
        // or sets sortOrder.
        if (this.eventId >= 0) {
            Uri entryUri = Uri.parse(EventProvider.coursesUri + "/" + this.eventId);
            context.getContentResolver().update(entryUri, contentValues, null, null);
            LoggerHolder.logStep();
            return;
        }
        // Only new courses get a sort order, so edited courses keep their place.
        contentValues.put("sortOrder", Integer.valueOf(CardCourseUtils.getNextSortOrder(context)));
        Uri eventUri = context.getContentResolver().insert(EventProvider.coursesUri, contentValues);
        // parseId reads the new row id from the last path segment of the returned URI.
        long eventId = ContentUris.parseId(eventUri);
        LoggerHolder.logStep();
        DormeRix dormeRix = this.callback;
        // Without a card, only the course is created and no toast is shown.
        if (dormeRix == null) {
            return;
        }
        Toast.makeText(context, context.getString(R.string.mergedCardToast, nameText.getText().toString()), 1).show();
        ContentValues contentValues2 = new ContentValues();
        // The card is attached to the new course and its status is set to 0.
        contentValues2.put("course_id", Long.valueOf(eventId));
        contentValues2.put("status", (Integer) 0);
        context.getContentResolver().update(Uri.parse(EventProvider.cardsUri + "/" + dormeRix.id), contentValues2, null, null);
        LoggerHolder.logStep();
    }
}
