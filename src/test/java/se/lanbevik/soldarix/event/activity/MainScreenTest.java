/*
 * Drives MainActivity through Robolectric against data inserted with the content resolver: courses
 * and cards go in through EventProvider URIs before the activity is built. Lists fill through
 * asynchronous loaders, so each check first waits with waitUntil, which steps the main looper and
 * real threads until a condition holds. The fragments are found by type in the activity's fragment
 * manager. Context-menu actions are called directly with a hand-made menu item that carries the
 * row's position and id.
 */
package se.lanbevik.soldarix.event.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.card.detail.CoursePaneFragment;
import app.card.detail.EventListPaneFragment;
import app.card.detail.ResultsFragment;
import app.card.detail.SearchQueryListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import se.lanbevik.soldarix.event.AppHost;
import se.lanbevik.soldarix.event.AppTestRunner;
import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;

/** The main screen from the app's start: tabs, card list and detail, course list, results. */
@RunWith(AppTestRunner.class)
public class MainScreenTest {
    @Test
    public void threeTabsWithTheCardsFirstAndTheTabKeptOnRecreation() {
        // setup() takes the activity through create, start, resume and visible, so the tabs and
        // menu exist before they are read.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ActionBar bar = controller.get().getSupportActionBar();
        assertEquals(3, bar.getTabCount());
        assertEquals("Cards (0)", bar.getTabAt(1).getText().toString());
        // The cards tab, at index 1, is the one selected on first start; courses are at index 0
        // and results at 2.
        assertEquals(1, bar.getSelectedNavigationIndex());
        assertTrue(shadowOf(controller.get()).getOptionsMenu().findItem(68686868).isVisible());
        bar.selectTab(bar.getTabAt(2));
        assertEquals(2, ((ViewPager) controller.get().findViewById(R.id.coursePager)).getCurrentItem());
        // recreate() destroys the activity and builds it again from its saved state, so the second
        // index check shows the tab choice survives.
        controller.recreate();
        assertEquals(2, controller.get().getSupportActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void cardListSearchDetailAndDelete() {
        // Both cards below use this course, which has controls 31 and 32.
        long course = course("A", "31 32", 10);
        long anna = card(12345, "Anna", course, 1800);
        card(678, "Bo", course, 2400);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventListPaneFragment pane = find(main, EventListPaneFragment.class);
        ListView list = pane.listFragment.getListView();
        // The count comes from a loader, so it is still 0 straight after setup.
        waitUntil(() -> list.getCount() == 2);
        assertEquals("Cards (2)", main.getSupportActionBar().getTabAt(1).getText().toString());

        // "Ann" matches only Anna's row, which leaves one row at position 0.
        new SearchQueryListener(pane.listFragment).onQueryTextChange("Ann");
        waitUntil(() -> list.getCount() == 1);
        assertTrue(shadowOf(list).performItemClick(0));
        Intent detail = shadowOf(main).getNextStartedActivity();
        // The click starts CardDetailActivity with the row id under "cardId"; -1 is returned only
        // if the extra is missing.
        assertEquals(anna, detail.getLongExtra("cardId", -1));

        CardDetailActivity card = Robolectric.buildActivity(CardDetailActivity.class, detail).setup().get();
        GridLayout punches = card.findViewById(R.id.card_detail_punchGrid);
        waitUntil(() -> punches.getChildCount() > 0);
        assertEquals("Anna", ((TextView) card.findViewById(R.id.card_detail_name)).getText().toString());
        // Anna finished 1800 seconds after a start at 0, which shows as 30:00 in the punch grid.
        assertTrue(AppHost.texts(punches).contains("30:00"));
        assertTrue(shadowOf(card).getOptionsMenu().findItem(R.id.menu_card_delete).isVisible());

        // Row 0 of the filtered list is Anna; the positive button of the confirm dialog performs
        // the delete, after which the filtered list is empty.
        assertTrue(main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(R.id.aDeleteCard, list, 0)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getCount() == 0);
    }

    @Test
    public void courseListOpensACourseAndMovesItDown() {
        // Sort order 10 places A above B, which has 20.
        long a = course("A", "31", 10);
        course("B", "32", 20);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = find(main, CoursePaneFragment.class).contentFragment.getListView();
        waitUntil(() -> list.getCount() == 2);
        assertEquals(a, list.getItemIdAtPosition(0));
        assertEquals("Courses (2)", main.getSupportActionBar().getTabAt(0).getText().toString());

        assertTrue(shadowOf(list).performItemClick(0));
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView name = detail.findViewById(R.id.course_name);
        waitUntil(() -> "A".contentEquals(name.getText()));

        // Moving A down swaps it with B, so its id moves from position 0 to position 1.
        assertTrue(main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, contextItem(R.id.aMoveDown, list, 0)));
        waitUntil(() -> list.getItemIdAtPosition(1) == a);
    }

    @Test
    public void resultsTabRanksTheCourse() {
        long course = course("A", "31 32", 10);
        // Bo is inserted first on purpose, so ranking by 2400 against 1800 seconds, not insert
        // order, has to put Anna first.
        card(678, "Bo", course, 2400);
        card(12345, "Anna", course, 1800);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View results = find(main, ResultsFragment.class).getView();
        // Waiting for the last-ranked name makes sure the whole list has been filled before
        // indexes are compared.
        waitUntil(() -> AppHost.texts(results).contains("Bo"));
        List<String> texts = AppHost.texts(results);
        assertTrue(texts.toString(), texts.indexOf("Anna") < texts.indexOf("Bo"));
    }

    private static long course(String name, String codes, int sortOrder) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("codes", codes);
        values.put("sortOrder", sortOrder);
        // The provider returns the new row's URI, and the row id is its last path segment.
        return Long.parseLong(resolverInsert(EventProvider.coursesUri, values).getLastPathSegment());
    }

    /** A card started at 12:00:00 that punched 31 and 32 and finished finish seconds later. */
    private static long card(int number, String name, long course, int finish) {
        ContentValues values = new ContentValues();
        values.put("card", number);
        values.put("name", name);
        values.put("club", "");
        values.put("startTime", 0);
        values.put("startTwd", 1);
        values.put("finishTime", finish);
        values.put("finishTwd", 1);
        values.put("punchesJson", "[{\"controlCode\":31,\"time\":600,\"twd\":1},{\"controlCode\":32,\"time\":1200,\"twd\":1}]");
        values.put("readoutTime", "20261216T120000");
        values.put("course_id", course);
        return Long.parseLong(resolverInsert(EventProvider.cardsUri, values).getLastPathSegment());
    }

    private static Uri resolverInsert(Uri uri, ContentValues values) {
        return RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    private static <T extends Fragment> T find(MainActivity main, Class<T> type) {
        // Returns the first attached fragment of the requested type; failing with the class name
        // points straight at the missing pane.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getName());
    }

    /** The item of a list row's context menu, as the list would hand it over. */
    private static RoboMenuItem contextItem(int id, ListView list, int position) {
        // The child view at the position is only needed as the menu info's target view; the
        // handler reads the position and id.
        ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    /** Runs the app (main looper, loaders on their threads, delayed posts) until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) {
        // At most 200 rounds, each advancing the main looper by 100 ms of clock time and sleeping
        // 10 ms of real time so background loader threads can finish.
        for (int i = 0; i < 200; i++) {
            AppHost.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
