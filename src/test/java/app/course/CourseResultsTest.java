/*
 * Checks per-course result lists as read through EventProvider's result_courses URI: ranks with
 * ties and mispunches on a plain course, a points course and a timed score course, a card added
 * through addCard, and the refresh after a card changes. Courses and cards are inserted with the
 * EventRows helpers, and results joins each row's place, name and resultTime into one line, so a
 * whole ranking is compared as a single string in the provider's row order. The second test also
 * registers an observer on the course's result URI to see that updating a card notifies it.
 */
package app.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.card.CardCourseUtils;
import app.time.PunchStatus;
import dormerix.DormeRix;
import se.lanbevik.soldarix.event.AppTestRunner;
import se.lanbevik.soldarix.event.EventRows;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;
import se.lanbevik.soldarix.event.si.PunchData;

/** Results per course as the results tab reads them: result_courses/<id> of EventProvider. */
@RunWith(AppTestRunner.class)
public class CourseResultsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    private long course(String name, String codes, String courseType) {
        return EventRows.insert(EventProvider.coursesUri, EventRows.course(name, codes, courseType));
    }

    /** A card on the course, started at 10:00, punching codes at one-minute steps. */
    private long card(long courseId, int number, String name, int seconds, int... codes) {
        // "OK Test" is the club; the card starts at offset 0 and finishes the given number of
        // seconds later.
        return EventRows.insert(EventProvider.cardsUri, EventRows.card(courseId, number, name, "OK Test", 0, seconds, codes));
    }

    /** "place name time" of each row of result_courses/<courseId>. */
    private String results(long courseId) {
        StringBuilder rows = new StringBuilder();
        // A null projection returns every column; rows come back in ranking order, which the
        // string comparisons rely on.
        try (Cursor c = resolver.query(Uri.parse(EventProvider.resultCoursesUri + "/" + courseId), null, null, null, null)) {
            while (c.moveToNext()) {
                rows.append(c.getString(c.getColumnIndex("place"))).append(' ')
                        .append(c.getString(c.getColumnIndex("name"))).append(' ')
                        .append(c.getString(c.getColumnIndex("resultTime"))).append('\n');
            }
        }
        return rows.toString();
    }

    @Test
    public void ranksEachScoringModeWithTies() {
        long classic = course("Long", "31 32 33", "");
        long points = course("Points", "31:5 32:5 33:5", "SP:10");
        long timed = course("Rogaine", "31:5 32:10", "ST:30:2");

        card(classic, 1001, "Cid", 1200, 31, 32, 33);
        card(classic, 1002, "Bo", 1000, 31, 32, 33);
        // Al's extra 99 between the right codes does not make him mispunch; his 1000 s ties Bo's.
        long al = card(classic, 1003, "Al", 1000, 31, 99, 32, 33);
        // Dan misses 32, so he is listed as MP after all valid results despite the shortest time.
        card(classic, 1004, "Dan", 900, 31, 33);
        // A station readout goes through addCard: it finds the classic course by its punches.
        DormeRix read = new DormeRix();
        read.setCardNumber(1005);
        read.firstName = "Eve";
        read.startTime = EventRows.START;
        read.startTwd = 0;
        // Finishing 1100 s after START gives Eve 18:20.
        read.finishTime = EventRows.START + 1100;
        read.finishTwd = 0;
        for (int code : new int[]{31, 32, 33}) {
            read.punches.add(new PunchData(code, EventRows.START + 100, 0));
        }
        assertEquals(PunchStatus.OK, CardCourseUtils.addCard(app, read, null));
        // Adding the same readout again is reported as IDENTICAL.
        assertEquals(PunchStatus.IDENTICAL, CardCourseUtils.addCard(app, read, null));
        // The lookup service started for the new card carries its number, the row id addCard
        // stored in read.id and the first name from the card.
        Intent lookup = shadowOf(app).getNextStartedService();
        assertEquals(1005, lookup.getIntExtra("cardNumber", -1));
        assertEquals((int) read.id, lookup.getIntExtra("cardId", -1));
        assertEquals("Eve", lookup.getStringExtra("nameFromCard"));

        // Worked: 1000 s is 16:40, so Bo and Al share place 1, Eve with 18:20 takes 3 since two
        // runners are ahead, and Cid with 1200 s, 20:00, is 4.
        assertEquals("1 Bo 16:40\n1 Al 16:40\n3 Eve 18:20\n4 Cid 20:00\nMP Dan 15:00\n", results(classic));
        // The runner tied second in the list gets the place's own number with its suffix.
        assertEquals("1st of 5", ResultCache.getInstance(app).getPlaceLabel(al, classic));

        card(points, 2001, "Few", 800, 31);
        card(points, 2002, "Enough", 1500, 31, 33);
        // Enough takes 1500 s, 25:00; Few with one control is listed as MP with 800 s, 13:20.
        assertEquals("1 Enough 25:00\nMP Few 13:20\n", results(points));

        // 30 min limit, 2 points off per started minute over: 15 points in 31:40 score 11.
        card(timed, 3001, "Slow", 1900, 31, 32);
        // Quick scores only 32's 10 points; Fast punches 31 twice and is credited 15, so a
        // repeated control scores once.
        card(timed, 3002, "Quick", 1000, 32);
        card(timed, 3003, "Fast", 1000, 31, 32, 31);
        assertEquals("1 Fast 15 p (16:40)\n2 Slow 11 p (31:40)\n3 Quick 10 p (16:40)\n", results(timed));
    }

    @Test
    public void changedCardRefreshesItsCourse() {
        long classic = course("Short", "31", "");
        // Worked: 500 s shows as 08:20 and 600 s as 10:00.
        card(classic, 1, "First", 500, 31);
        long second = card(classic, 2, "Second", 600, 31);
        assertEquals("1 First 08:20\n2 Second 10:00\n", results(classic));

        boolean[] notified = {false};
        // notifyForDescendants is false, so only the course's own result URI is watched.
        resolver.registerContentObserver(Uri.parse(EventProvider.resultCoursesUri + "/" + classic), false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                notified[0] = true;
            }
        });
        ContentValues faster = new ContentValues();
        // Moving the finish to 400 s after START gives a result of 06:40, ahead of First.
        faster.put("finishTime", EventRows.START + 400);
        resolver.update(Uri.parse(EventProvider.cardsUri + "/" + second), faster, null, null);

        // Updating only the card's URI must notify the course result URI, and the next query shows
        // the new order.
        assertTrue(notified[0]);
        assertEquals("1 Second 06:40\n2 First 08:20\n", results(classic));
    }
}
