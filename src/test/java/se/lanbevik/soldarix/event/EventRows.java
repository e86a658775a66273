package se.lanbevik.soldarix.event;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import se.lanbevik.soldarix.event.si.PunchData;

/** Courses and cards the tests put in through the app's content provider; callers add their own columns. */
public final class EventRows {
    /** 10:00 in the morning (twd 0), when the cards start. */
    public static final int START = 36000;

    private EventRows() {
    }

    /** A course that does not time from its start punch. */
    public static ContentValues course(String name, String codes, String courseType) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("codes", codes);
        values.put("courseType", courseType);
        values.put("useStartTime", false);
        return values;
    }

    /** A card on the course started start s after 10:00, punching the codes a minute apart, finished seconds after its start. */
    public static ContentValues card(long courseId, int number, String name, String club, int start, int seconds, int... codes) {
        List<PunchData> punches = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            punches.add(new PunchData(codes[i], START + start + 60 * (i + 1), 0));
        }
        ContentValues values = new ContentValues();
        values.put("card", number);
        values.put("name", name);
        values.put("club", club);
        values.put("startTime", START + start);
        values.put("startTwd", 0);
        values.put("checkTime", -1);
        values.put("finishTime", START + start + seconds);
        values.put("finishTwd", 0);
        values.put("punchesJson", new Gson().toJson(punches));
        values.put("status", 0);
        values.put("statusFixed", 0);
        values.put("course_id", courseId);
        return values;
    }

    /** Inserts the row and returns its id. */
    public static long insert(Uri uri, ContentValues values) {
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values));
    }
}
