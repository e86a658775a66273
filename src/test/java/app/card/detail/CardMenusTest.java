package app.card.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import se.lanbevik.soldarix.event.AppHost;
import se.lanbevik.soldarix.event.AppTestRunner;
import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.activity.MainActivity;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;

/** The card and course dialogs opened from the main screen's menus, and what they save. */
@RunWith(AppTestRunner.class)
public class CardMenusTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ContentResolver resolver = activity.getContentResolver();

    /** The item the list's context menu hands its fragment for row rowId. */
    private static MenuItem item(int id, long rowId) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, rowId);
            }
        };
    }

    private <T extends Fragment> T pane(Class<? extends Fragment> paneClass) {
        AppHost.settle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof EventListPaneFragment && paneClass == EventListPaneFragment.class) {
                return (T) ((EventListPaneFragment) f).listFragment;
            }
            if (f instanceof CoursePaneFragment && paneClass == CoursePaneFragment.class) {
                return (T) ((CoursePaneFragment) f).contentFragment;
            }
        }
        throw new AssertionError(paneClass.getSimpleName());
    }

    private static AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
    }

    private int count(Uri uri, String where) {
        try (Cursor c = resolver.query(uri, null, where, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void menusOpenTheDialogsAndTheListsShowWhatTheySave() {
        CourseListFragment courses = pane(CoursePaneFragment.class);
        CourseSearchFragment cards = pane(EventListPaneFragment.class);

        assertTrue(courses.onOptionsItemSelected(new RoboMenuItem(R.id.aAddCourse)));
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.course_edit_name)).setText("Short");
        ((EditText) dialog.findViewById(R.id.course_edit_codes)).setText("31 32");
        ok(dialog);
        assertEquals(1, courses.getListAdapter().getCount());

        // J10: the main menu's "SI# [code1[,code2]...]" entry stores the card as a readout would.
        shadowOf(activity).clickMenuItem(68686868);
        dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText("4711 31,32");
        ok(dialog);
        assertEquals(1, cards.getListAdapter().getCount());
        long card = cards.getListAdapter().getItemId(0);
        long course = courses.getListAdapter().getItemId(0);
        assertEquals(1, count(Uri.parse(EventProvider.resultCoursesUri + "/" + course), null));

        assertTrue(cards.onContextItemSelected(item(R.id.aEditCard, card)));
        dialog = dialog();
        ((EditText) dialog.findViewById(R.id.card_edit_name)).setText("Ann");
        ok(dialog);
        assertTrue(AppHost.texts(cards.getListView()).toString(), AppHost.texts(cards.getListView()).contains("Ann"));

        assertTrue(cards.onContextItemSelected(item(R.id.aDeleteCard, card)));
        ok(dialog());
        assertEquals(0, cards.getListAdapter().getCount());
        assertTrue(courses.onContextItemSelected(item(R.id.aDeleteCourse, course)));
        ok(dialog());
        assertEquals(0, courses.getListAdapter().getCount());
    }
}
