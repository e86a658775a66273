/*
 * Builds from a card and its course all the fields a result line needs: identity, running time,
 * status, the time-format setting and the list of punch lines. Everything is fixed in the
 * constructor, and buildEntries lists the start, then course controls (punched or missing), then
 * extra punches, then the finish. compareTo orders by status first and hands ties to each
 * subclass's compareSameStatus, which can fall back on compareTime. The formatting methods write
 * "--" wherever there is no value to show.
 */
package race;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalTime;

import app.card.CardCourseUtils;
import app.course.ResultCache;
import dormerix.CompetitionStatus;
import dormerix.DormeRix;
import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.si.PunchData;

/**
 * A card evaluated on its course. Sorted best first.
 */
public abstract class ResultBase implements Comparable<ResultBase> {
    public final Context context;
    public final Course course;
    public final long cardId;
    public final long courseId;
    public final String name;
    public final String club;
    public final String externalId;
    public final int cardNumber;
    /** Seconds from start to finish, -1 when there is no finish. */
    public final int time;
    public final ArrayList<PunchOnCourse> entries;
    public final CompetitionStatus status;
    /** The time-format setting: minutes without hours ("MMM:SS", the default). */
    public final boolean alwaysMinutes;

    protected ResultBase(Context context, DormeRix card, Course course) {
        this.context = context;
        this.course = course;
        this.cardId = card.id;
        this.courseId = course.id;
        this.name = card.getFullName();
        this.club = card.club == null ? "" : card.club;
        this.externalId = card.externalId == null ? "" : card.externalId;
        this.cardNumber = card.cardNumber;
        this.time = CardCourseUtils.computeResultTime(course.id, card, context);
        // A status fixed on the card wins over the one its punches would give.
        this.status = card.statusFixed ? card.status : course.evaluate(card);
        // An unset preference reads as "MMM:SS" and so gives true, while any other stored value
        // gives false.
        this.alwaysMinutes = "MMM:SS".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("pref_key_timeFormat", "MMM:SS"));
        this.entries = buildEntries(context, card, course);
    }

    private static LocalTime timeOfDay(int seconds) {
        // Negative seconds mean no punch and give null; other values wrap at 86400, so 90000
        // becomes 01:00:00.
        return seconds < 0 ? null : LocalTime.ofSecondOfDay(seconds % 86400);
    }

    private static ArrayList<PunchOnCourse> buildEntries(Context context, DormeRix card, Course course) {
        ArrayList<PunchOnCourse> list = new ArrayList<>();
        List punches = card.punches;
        int start = CardCourseUtils.getStartSeconds(context, card, course);
        // The start line always comes first, with a null time when the start seconds are negative.
        list.add(new PunchOnCourse("S", 0, 0, timeOfDay(start)));
        ArrayList<PunchOnCourse> extra = new ArrayList<>();
        if (course.scoringMode == ScoringMode.Classic) {
            int[] matched = course.matchInOrder(punches);
            // Punches matched to a control are marked here, so that every unmarked punch is listed
            // afterwards as extra.
            boolean[] used = new boolean[punches.size()];
            for (int i = 0; i < matched.length; i++) {
                Control control = course.controls.get(i);
                if (matched[i] >= 0) {
                    used[matched[i]] = true;
                    PunchData punch = (PunchData) punches.get(matched[i]);
                    list.add(new PunchOnCourse("C", control.code, control.points, timeOfDay(CardCourseUtils.toAbsoluteTime(context, punch.getTime(), punch.getTwd()))));
                } else {
                    // A missing control keeps its code and points but has no time.
                    list.add(new PunchOnCourse("M", control.code, control.points, null));
                }
            }
            for (int p = 0; p < punches.size(); p++) {
                if (!used[p]) {
                    PunchData punch = (PunchData) punches.get(p);
                    extra.add(new PunchOnCourse("E", punch.getControlCode(), 0, timeOfDay(CardCourseUtils.toAbsoluteTime(context, punch.getTime(), punch.getTwd()))));
                }
            }
        } else {
            // On score courses the punches are walked in card order, and those that take no
            // control, whether off the course or a repeat, go to extras.
            Control[] taken = course.matchAnyOrder(punches);
            for (int p = 0; p < punches.size(); p++) {
                PunchData punch = (PunchData) punches.get(p);
                LocalTime at = timeOfDay(CardCourseUtils.toAbsoluteTime(context, punch.getTime(), punch.getTwd()));
                if (taken[p] != null) {
                    list.add(new PunchOnCourse("C", taken[p].code, taken[p].points, at));
                } else {
                    extra.add(new PunchOnCourse("E", punch.getControlCode(), 0, at));
                }
            }
        }
        // Extra punches follow all the control lines whatever their time, and a finish line is
        // added only when the card has a finish.
        list.addAll(extra);
        if (card.getFinishTime() >= 0) {
            list.add(new PunchOnCourse("F", 0, 0, timeOfDay(CardCourseUtils.toAbsoluteTime(context, card.getFinishTime(), card.finishTwd))));
        }
        return list;
    }

    public CompetitionStatus getStatus() {
        return status;
    }

    /** "" when the result takes a place, else the short text of its status. */
    public String getPlaceMark() {
        if (status == CompetitionStatus.OK) {
            return "";
        }
        // The status_short array is indexed by the status ordinal, so its order must follow
        // CompetitionStatus.
        return context.getResources().getStringArray(R.array.status_short)[status.ordinal()];
    }

    /** The status line of a receipt: "--" for a result that takes a place. */
    public String getStatusText() {
        return status == CompetitionStatus.OK ? "--" : getPlaceMark();
    }

    /**
     * The running time; omitZeroHours leaves out an hour field of 0 ("12:05" instead of
     * "0:12:05") unless the time setting shows minutes only. "--" without a time.
     */
    public String getFormattedTime(boolean omitZeroHours) {
        if (time < 0) {
            return "--";
        }
        return ResultCache.formatDuration(time, omitZeroHours, alwaysMinutes);
    }

    /** Penalty text of the result, "" when there is none. */
    public String penaltyText() {
        return "";
    }

    /** Time per kilometre of a placed result on a course with a length, else "--". */
    public String kmTime() {
        if (status != CompetitionStatus.OK || time <= 0 || course.length <= 0) {
            return "--";
        }
        // Seconds per kilometre, computed as time * 1000 / length in metres in long arithmetic:
        // 3600 s over 7500 m gives 480 s.
        return ResultCache.formatDuration((int) ((long) time * 1000 / course.length), true, true);
    }

    /** Orders results of the same status; smaller is better. */
    protected abstract int compareSameStatus(ResultBase other);

    @Override
    public int compareTo(ResultBase other) {
        // A lower status ordinal sorts first, so the declaration order of CompetitionStatus
        // decides which statuses rank ahead.
        int byStatus = Integer.compare(status.ordinal(), other.status.ordinal());
        if (byStatus != 0) {
            return byStatus;
        }
        return compareSameStatus(other);
    }

    /** Shorter time first; no time last. */
    protected final int compareTime(ResultBase other) {
        if (time < 0 || other.time < 0) {
            // When either result has no time, Boolean.compare puts the missing one after, and two
            // missing times compare equal.
            return Boolean.compare(time < 0, other.time < 0);
        }
        return Integer.compare(time, other.time);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(cardId=" + cardId + ", courseId=" + courseId + ", card=" + cardNumber + ", name=" + name + ", status=" + status + ", time=" + time + ")";
    }
}
