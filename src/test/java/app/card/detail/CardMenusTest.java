/*
 * Robolectric tests that drive the course and card fragments of MainActivity, and
 * CardDetailActivity, through their menu items and dialogs, then check what was stored by querying
 * EventProvider. Rows are seeded straight through the ContentResolver with course and card, and
 * each dialog is taken as the latest AlertDialog once the main looper is idle. The helpers keep
 * the order the app needs: type and select idle the looper so that the dialog's validation has run
 * before ok reads the positive button, and save settles the app after the click so that the write
 * has landed before rows are queried. Lists load off the main thread, so checks on what they show
 * go through await.
 */
package app.card.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import se.lanbevik.soldarix.event.AppHost;
import se.lanbevik.soldarix.event.AppTestRunner;
import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.activity.CardDetailActivity;
import se.lanbevik.soldarix.event.activity.MainActivity;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;
import se.lanbevik.soldarix.event.si.PunchData;

/** The card and course dialogs opened from the app's menus, and what their saves show. */
@RunWith(AppTestRunner.class)
public class CardMenusTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity, already set up
     * when the field initializes and with its fragments in place.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ContentResolver resolver = activity.getContentResolver();

    /** The item a list's context menu hands its fragment for row rowId. */
    private static MenuItem item(int id, long rowId) {
        // getMenuInfo is overridden so the fragment's context handler reads rowId as the row's id,
        // as it would from a long press on a list row.
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, rowId);
            }
        };
    }

    private CourseListFragment courses() {
        // Settles first so the fragments are attached before the search. The course list is the
        // content fragment of the course pane.
        AppHost.settle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CoursePaneFragment) {
                return (CourseListFragment) ((CoursePaneFragment) f).contentFragment;
            }
        }
        // Reached only when no such pane is attached.
        throw new AssertionError();
    }

    private CardSearchFragment cards() {
        AppHost.settle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof EventListPaneFragment) {
                return ((EventListPaneFragment) f).listFragment;
            }
        }
        throw new AssertionError();
    }

    private static AlertDialog dialog() {
        // Idling first makes sure a dialog shown by posted work exists before the latest one is
        // taken.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void type(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    private static void select(AlertDialog dialog, int spinner, int position) {
        ((Spinner) dialog.findViewById(spinner)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    private static boolean ok(AlertDialog dialog) {
        // The dialogs show whether their input is valid by enabling or disabling the positive
        // button.
        return dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled();
    }

    private static void save(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling after the click lets the save, and any recalculation it starts, finish before
        // rows are queried.
        AppHost.settle();
    }

    /** Runs the app until the list (its loader works off the main thread) shows what it should. */
    private static void await(BooleanSupplier shown) throws InterruptedException {
        // Polls at most 500 times, 20 ms apart, which is about 10 seconds, settling the app each
        // round. The final assert fails if the condition never held.
        for (int i = 0; i < 500 && !shown.getAsBoolean(); i++) {
            AppHost.settle();
            Thread.sleep(20);
        }
        assertTrue(shown.getAsBoolean());
    }

    /** The named columns of the first row at uri matching where, joined by '|'. */
    private String row(Uri uri, String where, String... columns) {
        try (Cursor c = resolver.query(uri, null, where, null, null)) {
            StringBuilder out = new StringBuilder();
            // With no matching row nothing is appended, so the result is the empty string.
            if (c.moveToFirst()) {
                for (String column : columns) {
                    // The '|' goes only between columns. For example, codes "31 32 33" with an
                    // empty courseType give "31 32 33|", and a null value appears as the text
                    // null.
                    out.append(out.length() == 0 ? "" : "|").append(c.getString(c.getColumnIndex(column)));
                }
            }
            return out.toString();
        }
    }

    private static Uri uri(Uri table, long id) {
        // Appends "/id" to the table uri, so a query on it returns only that row.
        return Uri.parse(table + "/" + id);
    }

    private long course(String name, String codes) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("codes", codes);
        v.put("courseType", "");
        v.put("sortOrder", 10);
        // Stores the course with an empty courseType, which is what the add dialog saves for the
        // first type in the first test.
        return ContentUris.parseId(resolver.insert(EventProvider.coursesUri, v));
    }

    /** A card on the course, 10:00 to 10:10, punching codes a minute apart. */
    private long card(long courseId, String name, String club, int... codes) {
        List<PunchData> punches = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            // The start, 36000 s, is 10:00, and punch i falls i+1 minutes after it. Two codes
            // therefore give 36060 and 36120 (10:01 and 10:02), both before the finish at 36600.
            punches.add(new PunchData(codes[i], 36000 + 60 * (i + 1), 0));
        }
        ContentValues v = new ContentValues();
        // The card number is 500 plus the punch count, so the two cards seeded in the second test
        // are 501 and 502.
        v.put("card", 500 + codes.length);
        v.put("name", name);
        v.put("club", club);
        v.put("startTime", 36000);
        v.put("startTwd", 0);
        v.put("finishTime", 36600);
        v.put("finishTwd", 0);
        // Punches are stored as Gson's JSON form of the PunchData list.
        v.put("punchesJson", new Gson().toJson(punches));
        v.put("readoutTime", "20240501T101500");
        v.put("status", 0);
        v.put("course_id", courseId);
        return ContentUris.parseId(resolver.insert(EventProvider.cardsUri, v));
    }

    @Test
    public void courseMenusAddValidateEditAndDelete() throws InterruptedException {
        CourseListFragment courses = courses();
        assertTrue(courses.onOptionsItemSelected(new RoboMenuItem(R.id.aAddCourse)));
        AlertDialog dialog = dialog();
        type(dialog, R.id.course_edit_name, "Long");
        // "31 32:5" keeps OK disabled on the first type, while the plain codes typed next enable
        // it.
        type(dialog, R.id.course_edit_codes, "31 32:5");
        assertFalse(ok(dialog));
        type(dialog, R.id.course_edit_codes, "31 32 33");
        assertTrue(ok(dialog));
        save(dialog);
        assertEquals("31 32 33|", row(EventProvider.coursesUri, "name='Long'", "codes", "courseType"));

        courses.onOptionsItemSelected(new RoboMenuItem(R.id.aAddCourse));
        dialog = dialog();
        type(dialog, R.id.course_edit_name, "Score");
        // Position 2 shows the st1 and st2 fields; with "x" in st2, OK stays disabled.
        select(dialog, R.id.course_edit_type, 2);
        type(dialog, R.id.course_edit_st1, "30");
        type(dialog, R.id.course_edit_st2, "x");
        assertFalse(ok(dialog));
        // The bad ST field is hidden with its type, so it no longer holds OK back.
        select(dialog, R.id.course_edit_type, 0);
        assertTrue(ok(dialog));
        // Position 1 keeps OK disabled until its sp field is filled; the codes typed with points
        // then pass.
        select(dialog, R.id.course_edit_type, 1);
        assertFalse(ok(dialog));
        type(dialog, R.id.course_edit_sp, "10");
        type(dialog, R.id.course_edit_codes, "31:5 32:5");
        assertTrue(ok(dialog));
        save(dialog);
        // Waits for the loader to list both courses before the id is read back.
        await(() -> courses.getListAdapter().getCount() == 2);
        long score = Long.parseLong(row(EventProvider.coursesUri, "name='Score'", "_id"));
        // The points type stores courseType as "SP:" followed by the points, here SP:10.
        assertEquals("31:5 32:5|SP:10", row(uri(EventProvider.coursesUri, score), null, "codes", "courseType"));

        assertTrue(courses.onContextItemSelected(item(R.id.aEditCourse, score)));
        dialog = dialog();
        // The edit dialog reopens on the stored type: SP:10 gives spinner position 1.
        assertEquals(1, ((Spinner) dialog.findViewById(R.id.course_edit_type)).getSelectedItemPosition());
        type(dialog, R.id.course_edit_sp, "15");
        save(dialog);
        // The edit rewrites the courseType of the same row rather than adding a course.
        assertEquals("SP:15", row(uri(EventProvider.coursesUri, score), null, "courseType"));

        assertTrue(courses.onContextItemSelected(item(R.id.aDeleteCourse, score)));
        // Confirming the delete dialog removes the course, leaving only the first one in the list.
        save(dialog());
        await(() -> courses.getListAdapter().getCount() == 1);
    }

    @Test
    public void cardMenusEditPickACourseAndDelete() throws InterruptedException {
        long a = course("A", "31 32");
        long b = course("B", "31 33");
        card(a, "Old", "OK Linne", 31);
        long ann = card(a, "Ann", "IFK", 31, 32);
        CardSearchFragment cards = cards();

        assertTrue(cards.onContextItemSelected(item(R.id.aEditCard, ann)));
        AlertDialog dialog = dialog();
        type(dialog, R.id.card_edit_name, "Ann Berg");
        SimpleCursorAdapter clubs = (SimpleCursorAdapter) ((AutoCompleteTextView) dialog.findViewById(R.id.card_edit_club)).getAdapter();
        // The club field suggests stored clubs. "lin" matches the other card's club, and that
        // suggestion's text is typed in.
        Cursor found = clubs.runQueryOnBackgroundThread("lin");
        assertTrue(found.moveToFirst());
        type(dialog, R.id.card_edit_club, clubs.convertToString(found).toString());
        // A null filter lists the clubs of both seeded cards.
        assertEquals(2, clubs.runQueryOnBackgroundThread(null).getCount());
        ((SwitchCompat) dialog.findViewById(R.id.card_edit_punchSwitch)).setChecked(true);
        ShadowLooper.idleMainLooper();
        ListView punches = (ListView) dialog.findViewById(R.id.card_edit_punches);
        ((EditText) punches.getChildAt(2).findViewById(R.id.cardEditPunch_code)).setText("33");
        save(dialog);
        // Code 32 became 33: the card misses a control of A (status 2, MissingPunch).
        assertEquals("Ann Berg|OK Linne|2", row(uri(EventProvider.cardsUri, ann), null, "name", "club", "status"));
        // The card list updates through its loader, so wait until it shows the new name.
        await(() -> AppHost.texts(cards.getListView()).contains("Ann Berg"));

        assertTrue(cards.onContextItemSelected(item(R.id.aSetCourse, ann)));
        dialog = dialog();
        ListView list = (ListView) dialog.findViewById(R.id.course_picker_list);
        // The picker opens with the card's current course checked.
        assertEquals("A", list.getItemAtPosition(list.getCheckedItemPosition()));
        // Checking row 3 picks course B, as the stored course_id below confirms.
        list.setItemChecked(3, true);
        save(dialog);
        // Moving the card rechecks it: its punches 31 and 33 match B, so the status becomes 0.
        assertEquals(b + "|0", row(uri(EventProvider.cardsUri, ann), null, "course_id", "status"));
        // B's result list places the only card first, with time 10:00, that is the 600 s from the
        // start at 36000 to the finish at 36600.
        assertEquals("1|Ann Berg|10:00", row(uri(EventProvider.resultCoursesUri, b), null, "place", "name", "resultTime"));

        assertTrue(cards.onContextItemSelected(item(R.id.aDeleteCard, ann)));
        save(dialog());
        // Only the other seeded card remains.
        await(() -> cards.getListAdapter().getCount() == 1);
    }

    @Test
    public void cardsTypedByHandAndACourseMadeFromACard() throws InterruptedException {
        CardSearchFragment cards = cards();
        // The main menu's "SI# [code1[,code2]...]" entry stores the card as a readout would.
        shadowOf(activity).clickMenuItem(68686868);
        AlertDialog dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText("4711 31,34");
        // Saving "4711 31,34" stores card 4711 with punches 31 then 34; the course made further
        // down reads these codes back.
        save(dialog);
        await(() -> cards.getListAdapter().getCount() == 1);
        // The typed card is the only row, so row 0's id is its id.
        long typed = cards.getListAdapter().getItemId(0);
        assertEquals("4711", row(uri(EventProvider.cardsUri, typed), null, "card"));

        assertTrue(cards.onOptionsItemSelected(new RoboMenuItem(R.id.aInsert)));
        dialog = dialog();
        type(dialog, R.id.card_edit_number, "4712");
        type(dialog, R.id.card_edit_name, "Bo");
        // As the assert shows, status position 7 is stored as status 6 with statusFixed set to 1.
        select(dialog, R.id.card_edit_status, 7);
        save(dialog);
        assertEquals("Bo|6|1", row(EventProvider.cardsUri, "card=4712", "name", "status", "statusFixed"));

        // The card detail's third action: a new course from the card's punches.
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class,
                new Intent(activity, CardDetailActivity.class).putExtra("cardId", typed)).setup().get();
        // Settles so the detail screen has loaded its card before the menu item is clicked.
        AppHost.settle();
        assertTrue(shadowOf(detail).clickMenuItem(R.id.menu_card_reassign));
        dialog = dialog();
        // The new course's codes are the card's punch codes in punch order, joined by a space.
        assertEquals("31 34", ((EditText) dialog.findViewById(R.id.course_edit_codes)).getText().toString());
        type(dialog, R.id.course_edit_name, "Made");
        save(dialog);
        long made = Long.parseLong(row(EventProvider.coursesUri, "name='Made'", "_id"));
        // Saving moves the card to the new course, and since it matches every code there, the
        // status becomes 0.
        assertEquals(made + "|0", row(uri(EventProvider.cardsUri, typed), null, "course_id", "status"));
    }
}
