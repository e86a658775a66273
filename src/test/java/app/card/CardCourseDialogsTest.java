package app.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import se.lanbevik.soldarix.event.AppTestRunner;
import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;
import se.lanbevik.soldarix.event.si.PunchData;

/** The card and course dialogs, opened through the CardCourseUtils builders the menus call. */
@RunWith(AppTestRunner.class)
public class CardCourseDialogsTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final ContentResolver resolver = activity.getContentResolver();

    private static AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void type(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    private static void select(AlertDialog dialog, int position) {
        ((Spinner) dialog.findViewById(R.id.course_edit_type)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    private static boolean ok(AlertDialog dialog) {
        return dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled();
    }

    private static void save(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The named columns of the one row at uri (or of the first row of the table matching where). */
    private String row(Uri uri, String where, String... columns) {
        try (Cursor c = resolver.query(uri, null, where, null, null)) {
            StringBuilder out = new StringBuilder();
            if (c.moveToFirst()) {
                for (String column : columns) {
                    out.append(out.length() == 0 ? "" : "|").append(c.getString(c.getColumnIndex(column)));
                }
            }
            return out.toString();
        }
    }

    private long course(String name, String codes) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("codes", codes);
        v.put("courseType", "");
        v.put("sortOrder", 10);
        return ContentUris.parseId(resolver.insert(EventProvider.coursesUri, v));
    }

    /** A card on the course, 10:00 to 10:10, punching codes a minute apart. */
    private long card(long courseId, String name, String club, int... codes) {
        List<PunchData> punches = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            punches.add(new PunchData(codes[i], 36000 + 60 * (i + 1), 0));
        }
        ContentValues v = new ContentValues();
        v.put("card", 500 + codes.length);
        v.put("name", name);
        v.put("club", club);
        v.put("startTime", 36000);
        v.put("startTwd", 0);
        v.put("finishTime", 36600);
        v.put("finishTwd", 0);
        v.put("punchesJson", new Gson().toJson(punches));
        v.put("status", 0);
        v.put("course_id", courseId);
        return ContentUris.parseId(resolver.insert(EventProvider.cardsUri, v));
    }

    private Uri cardUri(long id) {
        return Uri.parse(EventProvider.cardsUri + "/" + id);
    }

    @Test
    public void courseDialogValidatesAndSavesClassicAndScoreCourses() {
        CardCourseUtils.showCourseDialog(-1L, null, activity);
        AlertDialog dialog = dialog();
        type(dialog, R.id.course_edit_name, "Long");
        type(dialog, R.id.course_edit_codes, "31 32:5");
        assertFalse(ok(dialog));
        type(dialog, R.id.course_edit_codes, "31 32 33");
        assertTrue(ok(dialog));
        save(dialog);
        assertEquals("31 32 33|", row(EventProvider.coursesUri, "name='Long'", "codes", "courseType"));

        CardCourseUtils.showCourseDialog(-1L, null, activity);
        dialog = dialog();
        type(dialog, R.id.course_edit_name, "Score");
        select(dialog, 2);
        type(dialog, R.id.course_edit_st1, "30");
        type(dialog, R.id.course_edit_st2, "x");
        assertFalse(ok(dialog));
        // The bad ST field is hidden with its type, so it no longer holds OK back.
        select(dialog, 0);
        assertTrue(ok(dialog));
        select(dialog, 1);
        assertFalse(ok(dialog));
        type(dialog, R.id.course_edit_sp, "10");
        type(dialog, R.id.course_edit_codes, "31:5 32:5");
        assertTrue(ok(dialog));
        save(dialog);
        assertEquals("31:5 32:5|SP:10", row(EventProvider.coursesUri, "name='Score'", "codes", "courseType"));
    }

    @Test
    public void cardDialogEditsNameClubAndPunchesAndThePickerMovesTheResult() {
        long a = course("A", "31 32");
        long b = course("B", "31 33");
        card(a, "Old", "OK Linne", 31);
        long ann = card(a, "Ann", "IFK", 31, 32);

        CardCourseUtils.showCardDialog(activity, ann);
        AlertDialog dialog = dialog();
        type(dialog, R.id.card_edit_name, "Ann Berg");
        SimpleCursorAdapter clubs = (SimpleCursorAdapter) ((AutoCompleteTextView) dialog.findViewById(R.id.card_edit_club)).getAdapter();
        Cursor found = clubs.runQueryOnBackgroundThread("lin");
        assertTrue(found.moveToFirst());
        type(dialog, R.id.card_edit_club, clubs.convertToString(found).toString());
        assertEquals(2, clubs.runQueryOnBackgroundThread(null).getCount());
        ((SwitchCompat) dialog.findViewById(R.id.card_edit_punchSwitch)).setChecked(true);
        ShadowLooper.idleMainLooper();
        ListView punches = (ListView) dialog.findViewById(R.id.card_edit_punches);
        ((EditText) punches.getChildAt(2).findViewById(R.id.cardEditPunch_code)).setText("33");
        save(dialog);
        // Code 32 became 33: the card misses a control of A (status 2, MissingPunch).
        assertEquals("Ann Berg|OK Linne|2", row(cardUri(ann), null, "name", "club", "status"));

        CardCourseUtils.showCoursePicker(activity, ann);
        dialog = dialog();
        ListView courses = (ListView) dialog.findViewById(R.id.course_picker_list);
        assertEquals("A", courses.getItemAtPosition(courses.getCheckedItemPosition()));
        courses.setItemChecked(3, true);
        save(dialog);
        assertEquals(b + "|0", row(cardUri(ann), null, "course_id", "status"));
        assertEquals("1|Ann Berg|10:00", row(Uri.parse(EventProvider.resultCoursesUri + "/" + b), null, "place", "name", "resultTime"));
    }

    @Test
    public void handTypedCardKeepsNumberAndFixedStatusAndACourseIsMadeFromACard() {
        CardCourseUtils.showCardDialog(activity, 0L);
        AlertDialog dialog = dialog();
        type(dialog, R.id.card_edit_number, "4711");
        type(dialog, R.id.card_edit_name, "Bo");
        ((Spinner) dialog.findViewById(R.id.card_edit_status)).setSelection(7);
        save(dialog);
        assertEquals("Bo|6|1", row(EventProvider.cardsUri, "card=4711", "name", "status", "statusFixed"));

        long card = card(0, "Cy", "", 31, 34);
        CardCourseUtils.reassignCard(activity, card);
        dialog = dialog();
        assertEquals("31 34", ((EditText) dialog.findViewById(R.id.course_edit_codes)).getText().toString());
        type(dialog, R.id.course_edit_name, "Cy's");
        save(dialog);
        long made = Long.parseLong(row(EventProvider.coursesUri, "name='Cy''s'", "_id"));
        assertEquals(made + "|0", row(cardUri(card), null, "course_id", "status"));
    }
}
