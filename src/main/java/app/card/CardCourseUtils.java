package app.card;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.threeten.bp.LocalTime;

import app.course.DispatchLambda;
import app.net.NetUtils;
import app.time.PunchStatus;
import dormerix.CompetitionStatus;
import dormerix.DormeRix;
import race.Course;
import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;

/**
 * The app's helpers on cards and courses kept behind EventProvider.
 */
public final class CardCourseUtils {
    /** The most cards the cards table takes. */
    public static final int MAX_CARDS = 10000;

    private static final int HALF_DAY = 12 * 3600;

    private CardCourseUtils() {
    }

    /** The card with this row id, or null. */
    public static DormeRix getCard(Context context, long cardId) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(EventProvider.cardsUri + "/" + cardId), null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? NetUtils.readCard(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** The course with this id, or null. */
    public static Course getCourse(Context context, long courseId) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(EventProvider.coursesUri + "/" + courseId), null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? NetUtils.readCourse(context, cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** The name of the course, "" when there is none with this id. */
    public static String getCourseName(Context context, long courseId) {
        Course course = getCourse(context, courseId);
        return course == null ? "" : course.name;
    }

    /** The id of the course of this name, -1 when there is none. */
    public static long getCourseIdByName(Context context, String name) {
        Cursor cursor = context.getContentResolver().query(EventProvider.coursesUri, new String[]{"_id"}, "name=?", new String[]{name}, "_id");
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /** A sortOrder after every course's, 10 apart as the schema upgrade spaces them. */
    public static int getNextSortOrder(Context context) {
        Cursor cursor = context.getContentResolver().query(EventProvider.coursesUri, new String[]{"sortOrder"}, null, null, "sortOrder DESC");
        if (cursor == null) {
            return 10;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) + 10 : 10;
        } finally {
            cursor.close();
        }
    }

    /** The competition start as seconds of the day ("pref_key_comp_start_time", 12:00 unset). */
    public static int getCompetitionStart(Context context) {
        String text = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_key_comp_start_time", "12:00");
        int seconds = parseTimeOfDay(text);
        return seconds < 0 ? HALF_DAY : seconds;
    }

    /** "H:mm" or "H:mm:ss" as seconds of the day, -1 when it is no time. */
    private static int parseTimeOfDay(String text) {
        if (text == null) {
            return -1;
        }
        String[] parts = text.trim().split("[:.]");
        if (parts.length < 2 || parts.length > 3) {
            return -1;
        }
        try {
            int seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + (parts.length == 3 ? Integer.parseInt(parts[2]) : 0);
            return seconds >= 0 && seconds < 24 * 3600 ? seconds : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Start of the course as seconds of the day: its own start time if it uses one, else the competition's. */
    public static int getCourseStart(Context context, Course course) {
        if (course != null && course.usesCourseStart) {
            int seconds = parseTimeOfDay(course.startTime);
            if (seconds >= 0) {
                return seconds;
            }
        }
        return getCompetitionStart(context);
    }

    /** Every course id, 0 included, to the start of that course in seconds of the day. */
    public static Map<Long, Number> getStartTimes(Context context) {
        Map<Long, Number> starts = new LinkedHashMap<>();
        starts.put(0L, getCompetitionStart(context));
        Cursor cursor = context.getContentResolver().query(EventProvider.coursesUri, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Course course = NetUtils.readCourse(context, cursor);
                starts.put(course.id, getCourseStart(context, course));
            }
            cursor.close();
        }
        return starts;
    }

    /**
     * A 12-hour SI time as seconds of the day: bit 0 of twd set is afternoon. With no twd (-1,
     * SI-Card 5) the half of the day is the one that puts the time from one hour before the
     * competition start on. A negative time stays -1.
     */
    public static int toAbsoluteTime(Context context, int time, int twd) {
        if (time < 0) {
            return -1;
        }
        time = time % HALF_DAY;
        if (twd >= 0) {
            return (twd & 1) == 1 ? time + HALF_DAY : time;
        }
        int earliest = getCompetitionStart(context) - 3600;
        return time >= earliest ? time : time + HALF_DAY >= earliest ? time + HALF_DAY : time;
    }

    /** toAbsoluteTime as a time of day, null for no time. */
    public static LocalTime getTimeForTwd(Context context, int time, int twd) {
        int seconds = toAbsoluteTime(context, time, twd);
        return seconds < 0 ? null : LocalTime.ofSecondOfDay(seconds % (2 * HALF_DAY));
    }

    /** The card's start in seconds of the day: its start punch, else the start of its course. */
    public static int getStartSeconds(Context context, DormeRix card, Course course) {
        if (card.getStartTime() >= 0) {
            return toAbsoluteTime(context, card.getStartTime(), card.startTwd);
        }
        return getCourseStart(context, course);
    }

    /** Seconds from start to finish of the card on this course, -1 without a finish. */
    public static int computeResultTime(long courseId, DormeRix card, Context context) {
        if (card.getFinishTime() < 0) {
            return -1;
        }
        int start = getStartSeconds(context, card, getCourse(context, courseId));
        int time = toAbsoluteTime(context, card.getFinishTime(), card.finishTwd) - start;
        return time < 0 ? time + 2 * HALF_DAY : time;
    }

    /**
     * The course the card fits best: of the courses it completes, the one with most controls;
     * else the one where it punched most controls; else course 0 (no course).
     */
    public static Course findBestCourse(Context context, DormeRix card) {
        Course best = null;
        boolean bestOk = false;
        int bestCount = 0;
        Cursor cursor = context.getContentResolver().query(EventProvider.coursesUri, null, "_id!=0", null, "sortOrder");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Course course = NetUtils.readCourse(context, cursor);
                int matched = course.matchedControls(card);
                if (matched == 0) {
                    continue;
                }
                boolean ok = course.evaluate(card) == CompetitionStatus.OK;
                int count = ok ? course.controls.size() : matched;
                if (best == null || (ok && !bestOk) || (ok == bestOk && count > bestCount)) {
                    best = course;
                    bestOk = ok;
                    bestCount = count;
                }
            }
            cursor.close();
        }
        if (best == null) {
            best = getCourse(context, 0);
        }
        return best;
    }

    /**
     * Stores a card read from a station: not when the same card with the same punches is stored
     * already, nor past MAX_CARDS. The card goes on the course it fits best with the status and
     * time it has there; the alarm chosen in the settings for ok, not ok or no course is played,
     * and CardFetcherService looks up the runner.
     */
    public static PunchStatus addCard(Context context, DormeRix card, MediaPlayer mediaPlayer) {
        Cursor all = context.getContentResolver().query(EventProvider.cardsUri, new String[]{"_id"}, null, null, null);
        if (all != null) {
            int count = all.getCount();
            all.close();
            if (count >= MAX_CARDS) {
                return PunchStatus.MAX_CARDS;
            }
        }
        String punchesJson = new Gson().toJson(card.punches);
        int checkTime = card.checkTime == DormeRix.NO_PUNCH_VALUE ? -1 : card.checkTime;
        Cursor same = context.getContentResolver().query(EventProvider.cardsUri, new String[]{"_id"},
                "card=? AND punchesJson=? AND startTime=? AND finishTime=?",
                new String[]{String.valueOf(card.cardNumber), punchesJson, String.valueOf(card.getStartTime()), String.valueOf(card.getFinishTime())}, null);
        if (same != null) {
            boolean identical = same.moveToFirst();
            same.close();
            if (identical) {
                return PunchStatus.IDENTICAL;
            }
        }

        Course course = findBestCourse(context, card);
        long courseId = course == null ? 0 : course.id;
        CompetitionStatus status = course == null ? CompetitionStatus.DidNotStart : course.evaluate(card);
        Time now = new Time();
        now.setToNow();
        card.courseId = courseId;
        card.status = status;
        card.readoutTime = now.format2445();
        card.resultTime = computeResultTime(courseId, card, context);

        ContentValues values = new ContentValues();
        values.put("card", card.cardNumber);
        values.put("name", card.getFullName());
        values.put("club", card.label == null ? "" : card.label);
        values.put("extId", card.note == null ? "" : card.note);
        values.put("country", String.valueOf(card.countryCode));
        values.put("startTime", card.getStartTime());
        values.put("startTwd", card.startTwd);
        values.put("checkTime", checkTime);
        values.put("checkTwd", card.checkTwd);
        values.put("finishTime", card.getFinishTime());
        values.put("finishTwd", card.finishTwd);
        values.put("punchesJson", punchesJson);
        values.put("readoutTime", card.readoutTime);
        values.put("resultTime", card.resultTime);
        values.put("status", status.ordinal());
        values.put("statusFixed", 0);
        values.put("course_id", courseId);
        Uri row = context.getContentResolver().insert(EventProvider.cardsUri, values);
        card.id = row == null ? -1 : ContentUris.parseId(row);

        String alarm = courseId == 0 ? "pref_key_alarm_no_course" : status == CompetitionStatus.OK ? "pref_key_alarm_card_ok" : "pref_key_alarm_card_not_ok";
        playAlarm(context, mediaPlayer, alarm);

        Intent lookup = new Intent();
        lookup.setClassName(context, "se.lanbevik.soldarix.event.service.CardFetcherService");
        lookup.putExtra("cardNumber", card.cardNumber);
        lookup.putExtra("cardId", (int) card.id);
        lookup.putExtra("nameFromCard", card.getFullName());
        lookup.putExtra("clubFromCard", card.label == null ? "" : card.label);
        context.startService(lookup);
        return PunchStatus.OK;
    }

    /** Plays the sound chosen under key when alarms are on and a player is given. */
    private static void playAlarm(Context context, MediaPlayer mediaPlayer, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String sound = prefs.getString(key, "");
        if (mediaPlayer == null || !prefs.getBoolean("pref_key_use_alarms", false) || sound == null || sound.isEmpty()) {
            return;
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, Uri.parse(sound));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the card on the course (-1: on the course it fits best) with the status and time it has
     * there; a status set by hand is kept.
     */
    public static void updateCardCourse(Context context, long cardId, long courseId) {
        DormeRix card = getCard(context, cardId);
        if (card == null) {
            return;
        }
        Course course = courseId < 0 ? findBestCourse(context, card) : getCourse(context, courseId);
        long newCourseId = course == null ? Math.max(courseId, 0) : course.id;
        ContentValues values = new ContentValues();
        values.put("course_id", newCourseId);
        if (!card.statusFixed && course != null) {
            values.put("status", course.evaluate(card).ordinal());
        }
        values.put("resultTime", computeResultTime(newCourseId, card, context));
        context.getContentResolver().update(Uri.parse(EventProvider.cardsUri + "/" + cardId), values, null, null);
    }

    public static void deleteCard(Context context, long cardId) {
        context.getContentResolver().delete(Uri.parse(EventProvider.cardsUri + "/" + cardId), null, null);
    }

    /** Deletes the course; its cards go to course 0 (no course). */
    public static void deleteCourse(Context context, long courseId) {
        ContentValues values = new ContentValues();
        values.put("course_id", 0);
        context.getContentResolver().update(EventProvider.cardsUri, values, "course_id=?", new String[]{String.valueOf(courseId)});
        context.getContentResolver().delete(Uri.parse(EventProvider.coursesUri + "/" + courseId), null, null);
    }

    /** Swaps the course's sortOrder with the course before it (up) or after it. */
    public static void moveCourse(Context context, long courseId, boolean up) {
        Course course = getCourse(context, courseId);
        if (course == null) {
            return;
        }
        String[] args = {String.valueOf(course.extraPoints), String.valueOf(courseId)};
        Cursor cursor = up
                ? context.getContentResolver().query(EventProvider.coursesUri, new String[]{"_id", "sortOrder"}, "_id!=0 AND sortOrder<=? AND _id!=?", args, "sortOrder DESC, _id DESC")
                : context.getContentResolver().query(EventProvider.coursesUri, new String[]{"_id", "sortOrder"}, "_id!=0 AND sortOrder>=? AND _id!=?", args, "sortOrder ASC, _id ASC");
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            long otherId = cursor.getLong(0);
            int otherOrder = cursor.getInt(1);
            int order = course.extraPoints;
            if (otherOrder == order) {
                otherOrder = up ? order - 1 : order + 1;
            }
            ContentValues mine = new ContentValues();
            mine.put("sortOrder", otherOrder);
            context.getContentResolver().update(Uri.parse(EventProvider.coursesUri + "/" + courseId), mine, null, null);
            ContentValues theirs = new ContentValues();
            theirs.put("sortOrder", order);
            context.getContentResolver().update(Uri.parse(EventProvider.coursesUri + "/" + otherId), theirs, null, null);
        } finally {
            cursor.close();
        }
    }

    /** Writes the text to the file of this name in the cache folder, which CachedFileProvider serves. */
    public static File writeCacheFile(Context context, String fileName, String content) throws IOException {
        File file = new File(context.getCacheDir(), fileName);
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
        try {
            writer.write(content);
        } finally {
            writer.close();
        }
        return file;
    }

    /** The app's version name, "" when it can't be read. */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A name that is only '#' and digits, such as "#12", which stands in for a missing name. */
    public static boolean isPlaceholderName(String name) {
        return DormeRix.NUMERIC_PATTERN.matches(name);
    }

    /** A dialog title: the text of titleRes in a padded, larger TextView. */
    public static View createLabelView(Context context, int titleRes) {
        TextView title = new TextView(context);
        title.setText(titleRes);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        title.setPadding(padding, padding, padding, padding);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        return title;
    }

    /** The USB devices of the app's device filter (res/xml/device_filter) as (vendor id, product id). */
    public static List<Pair<Integer, Integer>> loadDeviceFilter(Context context) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.device_filter);
        DispatchLambda readDevice = new DispatchLambda(1, parser);
        List<Pair<Integer, Integer>> devices = new ArrayList<>();
        XmlEventIterator events = new XmlEventIterator(parser);
        while (events.hasNext()) {
            Pair<Integer, Integer> device = (Pair<Integer, Integer>) readDevice.invoke(events.next());
            if (device != null) {
                devices.add(device);
            }
        }
        parser.close();
        return devices;
    }

    /** One-time set-up of the card reader: the channel its foreground notification is posted on. */
    public static void init(Context context) {
        createNotificationChannel(context);
    }

    /** The channel "service" that the app's foreground services post their notifications on. */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("service",
                    context.getString(R.string.notificationChannel_service),
                    NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
