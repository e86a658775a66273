package app.card;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import app.logging.LoggerHolder;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.text.StringsKt;

import org.threeten.bp.LocalTime;

import androidx.appcompat.widget.SwitchCompat;

import adapter.EditablePunchAdapter;

import app.course.DispatchLambda;
import app.net.NetUtils;
import app.time.PunchStatus;
import dormerix.CompetitionStatus;
import dormerix.DormeRix;
import locale.Lingver;
import race.Course;
import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;
import se.lanbevik.soldarix.event.si.PunchData;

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
        values.put("club", card.club == null ? "" : card.club);
        values.put("extId", card.externalId == null ? "" : card.externalId);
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
        lookup.putExtra("clubFromCard", card.club == null ? "" : card.club);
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
        String[] args = {String.valueOf(course.sortOrder), String.valueOf(courseId)};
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
            int order = course.sortOrder;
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

    /** The dialog's OK button is enabled while no field has an error; a dialog not shown yet has none. */
    public static void updateDialogButton(AlertDialog dialog, BitSet errors) {
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (ok != null) {
            ok.setEnabled(errors.isEmpty());
        }
    }

    /**
     * Fills the card dialog's punch list: the start, the punches, the finish, each as a ControlCode
     * (code, 12-hour time, twd). The adapter is the list's tag too, where SaveCardListener reads it.
     */
    public static void populatePunches(Context context, ListView listView, DormeRix card) {
        ArrayList<ControlCode> rows = new ArrayList<>();
        rows.add(new ControlCode("", card.getStartTime(), card.startTwd, true));
        for (Object item : card.punches) {
            PunchData punch = (PunchData) item;
            rows.add(new ControlCode(String.valueOf(punch.getControlCode()), punch.getTime(), punch.getTwd(), false));
        }
        rows.add(new ControlCode("", card.getFinishTime(), card.finishTwd, true));
        EditablePunchAdapter adapter = new EditablePunchAdapter(context, rows);
        listView.setAdapter(adapter);
        listView.setTag(adapter);
    }

    /**
     * The course dialog: edits course courseId, or adds a course when it is negative. With a card,
     * the new course takes the card's punched codes and the card is put on it when saved.
     */
    public static void showCourseDialog(long courseId, DormeRix card, Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_course, null);
        EditText name = view.findViewById(R.id.course_edit_name);
        EditText length = view.findViewById(R.id.course_edit_length);
        EditText climb = view.findViewById(R.id.course_edit_climb);
        EditText codes = view.findViewById(R.id.course_edit_codes);
        CheckBox useStartTime = view.findViewById(R.id.course_edit_useStartTime);
        EditText startTime = view.findViewById(R.id.course_edit_startTime);
        Spinner type = view.findViewById(R.id.course_edit_type);
        EditText sp = view.findViewById(R.id.course_edit_sp);
        EditText st1 = view.findViewById(R.id.course_edit_st1);
        EditText st2 = view.findViewById(R.id.course_edit_st2);
        String start = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_key_comp_start_time", "12:00");
        Cursor cursor = courseId >= 0 ? context.getContentResolver().query(Uri.parse(EventProvider.coursesUri + "/" + courseId), null, null, null, null) : null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    Course course = NetUtils.readCourse(context, cursor);
                    name.setText(course.name);
                    length.setText(columnText(cursor, "length"));
                    climb.setText(columnText(cursor, "climb"));
                    codes.setText(columnText(cursor, "codes"));
                    useStartTime.setChecked(course.usesCourseStart);
                    if (!course.startTime.isEmpty()) {
                        start = course.startTime;
                    }
                    type.setSelection(course.scoringMode.ordinal());
                    sp.setText(String.valueOf(course.minimumPoints));
                    st1.setText(String.valueOf(course.timeLimitMinutes));
                    st2.setText(String.valueOf(course.penaltyPerMinute));
                }
            } finally {
                cursor.close();
            }
        } else if (card != null) {
            StringBuilder punched = new StringBuilder();
            for (Object item : card.punches) {
                punched.append(punched.length() == 0 ? "" : " ").append(((PunchData) item).getControlCode());
            }
            codes.setText(punched);
        }
        startTime.setText(start);
        int title = card != null ? R.string.menu_title_reassignCard : courseId >= 0 ? R.string.menu_title_editCourse : R.string.menu_title_addCourse;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(createLabelView(context, title))
                .setView(view)
                .setPositiveButton(R.string.ok, new SaveCourseListener(name, length, climb, codes, useStartTime, startTime, type, sp, st1, st2, courseId, context, card))
                .setNegativeButton(R.string.textCancel, null)
                .create();
        BitSet errors = new BitSet();
        codes.addTextChangedListener(new FieldValidationWatcher(type, codes, context, errors, dialog, 0));
        sp.addTextChangedListener(new FieldValidationWatcher(type, sp, context, errors, dialog, 1));
        st1.addTextChangedListener(new FieldValidationWatcher(type, st1, context, errors, dialog, 2));
        st2.addTextChangedListener(new FieldValidationWatcher(type, st2, context, errors, dialog, 3));
        startTime.addTextChangedListener(new TimeInputWatcher(errors, startTime, context, dialog));
        ToggleClickListener toggle = new ToggleClickListener(startTime, 0);
        toggle.onClick(useStartTime);
        useStartTime.setOnClickListener(toggle);
        type.setOnItemSelectedListener(new CourseTypeSelectionListener(sp, view.findViewById(R.id.course_edit_stRow),
                view.findViewById(R.id.course_edit_pointsHint), errors, sp, st1, st2, codes));
        dialog.show();
    }

    private static String columnText(Cursor cursor, String column) {
        String text = cursor.getString(cursor.getColumnIndexOrThrow(column));
        return text == null ? "" : text;
    }

    /** The card dialog: edits card cardId, or adds a card typed in by hand when it is 0. */
    public static void showCardDialog(Context context, long cardId) {
        DormeRix found = cardId > 0 ? getCard(context, cardId) : null;
        if (cardId > 0 && found == null) {
            return;
        }
        final DormeRix card = found != null ? found : new DormeRix();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_card, null);
        final EditText number = view.findViewById(R.id.card_edit_number);
        EditText name = view.findViewById(R.id.card_edit_name);
        AutoCompleteTextView club = view.findViewById(R.id.card_edit_club);
        EditText extId = view.findViewById(R.id.card_edit_extId);
        Spinner status = view.findViewById(R.id.card_edit_status);
        SwitchCompat editPunches = view.findViewById(R.id.card_edit_punchSwitch);
        ListView punches = view.findViewById(R.id.card_edit_punches);
        if (found == null) {
            card.startTime = card.finishTime = card.checkTime = -1;
            card.startTwd = card.finishTwd = card.checkTwd = -1;
        } else {
            number.setVisibility(View.GONE);
            name.setText(card.getFullName());
            club.setText(card.getClub());
            extId.setText(card.externalId);
            status.setSelection(card.statusFixed ? card.status.ordinal() + 1 : 0);
        }
        SimpleCursorAdapter clubs = new SimpleCursorAdapter(context, android.R.layout.simple_dropdown_item_1line, null,
                new String[]{"club"}, new int[]{android.R.id.text1}, 0);
        clubs.setFilterQueryProvider(new ClubFilterProvider(context));
        clubs.setCursorToStringConverter(new ClubNameConverter());
        club.setAdapter(clubs);
        editPunches.setOnCheckedChangeListener(new SwitchVisibilityListener(view, punches, editPunches, context, card));
        final SaveCardListener save = new SaveCardListener(name, club, extId, card, status, punches, context, cardId);
        DialogInterface.OnClickListener onOk = found != null ? save : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Integer cardNumber = StringsKt.toIntOrNull(number.getText().toString().trim());
                card.setCardNumber(cardNumber == null ? 0 : cardNumber);
                save.onClick(dialog, which);
            }
        };
        new AlertDialog.Builder(context)
                .setCustomTitle(createLabelView(context, found != null ? R.string.menu_title_editCard : R.string.menu_title_insertCard))
                .setView(view)
                .setPositiveButton(R.string.ok, onOk)
                .setNegativeButton(R.string.textCancel, null)
                .show();
    }

    /**
     * Puts a card on another course: first entry the course that fits it best, then every course in
     * sort order; the check box moves every card of the card's course along.
     */
    public static void showCoursePicker(Context context, long cardId) {
        DormeRix card = getCard(context, cardId);
        if (card == null) {
            return;
        }
        ArrayList<Course> courses = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        labels.add(context.getString(R.string.coursePicker_bestCourse));
        Cursor cursor = context.getContentResolver().query(EventProvider.coursesUri, null, null, null, "sortOrder, _id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Course course = NetUtils.readCourse(context, cursor);
                courses.add(course);
                labels.add(course.name);
            }
            cursor.close();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_course_picker, null);
        ListView list = view.findViewById(R.id.course_picker_list);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, labels));
        for (int i = 0; i < courses.size(); i++) {
            if (courses.get(i).id == card.courseId) {
                list.setItemChecked(i + 1, true);
            }
        }
        new AlertDialog.Builder(context)
                .setCustomTitle(createLabelView(context, R.string.menu_title_changeCourse))
                .setView(view)
                .setPositiveButton(R.string.ok, new ChangeCourseListener(list, courses, view, context, card.courseId, cardId))
                .setNegativeButton(R.string.textCancel, null)
                .show();
    }

    /** The card detail's third action: a new course made from the card's punches, the card put on it. */
    public static void reassignCard(Context context, long cardId) {
        DormeRix card = getCard(context, cardId);
        if (card != null) {
            showCourseDialog(-1L, card, context);
        }
    }

    /** "Show data": everything the card holds, as read. */
    public static void showCard(Context context, long cardId) {
        DormeRix card = getCard(context, cardId);
        if (card == null) {
            return;
        }
        TextView data = new TextView(context);
        data.setTypeface(Typeface.MONOSPACE);
        data.setText(card.toString());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        data.setPadding(padding, padding, padding, padding);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(data);
        new AlertDialog.Builder(context)
                .setCustomTitle(createLabelView(context, R.string.menu_title_showCard))
                .setView(scroll)
                .setPositiveButton(R.string.ok, null)
                .show();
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

    /** Applies the language kept by Lingver (the stored one) to the context and its application. */
    public static void setLanguage(Context context) {
        Lingver lingver = Lingver.instance;
        lingver.setLocale(context, lingver.store.getLocale());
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

    /** The device's first IPv4 address that is not a loopback one, as text; "127.0.0.1" when it has none. */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            LoggerHolder.error(e);
        }
        return "127.0.0.1";
    }
}
