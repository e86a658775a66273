/*
 * Builds a printable card view of one placed result. Runner, club, card number, place and
 * formatted time are copied from it. The punch entries are then sorted by their type code into
 * numbered splits, extra punches and a finish split, and leg times are filled in. The start punch
 * is the anchor passed to every ResultEntry. The course's scoring mode decides whether legs run
 * over the stored splits in key order or over the course's control positions. Points and penalty
 * text come from string resources read through the given Context.
 */
package app.export;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.TreeMap;

import app.course.PlacedResult;
import race.Course;
import race.PenaltyResult;
import race.PointsResult;
import race.PunchOnCourse;
import race.ResultBase;
import race.ScoringMode;
import se.lanbevik.soldarix.event.R;
import org.threeten.bp.LocalTime;

public final class CardState {
    public final String position;
    public final String runnerName;
    public final String clubName;
    public final String number;
    public final String time;
    /**
     * Keyed by the 1-based position of a C entry among the C and M entries; the finish is stored
     * under 999 so it sorts after them.
     */
    public final TreeMap<Integer, ResultEntry> splits;
    public String pointsText;
    public final LocalTime startTime;
    /**
     * Entries of type E in entry order, each created with the flag false.
     */
    public final ArrayList<ResultEntry> extraPunches;
    public String penaltyText;

    /**
     * Needs card.result to be a ResultBase whose entries are all PunchOnCourse, or the casts fail.
     */
    public CardState(PlacedResult card, Course course, Context context) {
        Object result;
        String penaltyLine = "";
        Comparable cardResult = card.result;
        ResultBase resultBase = (ResultBase) cardResult;
        this.runnerName = resultBase.name;
        this.clubName = resultBase.club;
        this.number = String.valueOf(resultBase.cardNumber);
        // First entry of type "S"
        Iterator iterator = resultBase.entries.iterator();
        // Leaves result null when no S entry exists, including when the entry list is empty.
        do {
            if (!iterator.hasNext()) {
                result = null;
                break;
            }
            result = iterator.next();
        } while (!((PunchOnCourse) result).type.equals("S"));
        PunchOnCourse punchS = (PunchOnCourse) result;
        LocalTime absTime;
        if (punchS != null) {
            absTime = punchS.absTime;
        } else {
            absTime = null;
        }
        // A card without an S entry throws NullPointerException here, so nothing after this line
        // runs.
        this.startTime = Objects.requireNonNull(absTime);
        this.position = card.place;
        this.time = resultBase.getFormattedTime(false);
        this.pointsText = "";
        this.penaltyText = "";
        this.splits = new TreeMap();
        this.extraPunches = new ArrayList();
        if (resultBase instanceof PenaltyResult) {
            PenaltyResult penaltyResult = (PenaltyResult) cardResult;
            this.pointsText = penaltyResult.points + " " + context.getString(R.string.unit_points);
            int penalty = penaltyResult.penalty;
            // A zero or negative penalty keeps penaltyText empty.
            if (penalty > 0) {
                penaltyLine = context.getString(R.string.result_penalty, Integer.valueOf(penalty));
            }
            this.penaltyText = penaltyLine;
        } else if (resultBase instanceof PointsResult) {
            // Plain points results show the score in parentheses and get no penalty text.
            this.pointsText = "(" + ((PointsResult) cardResult).points + " " + context.getString(R.string.unit_points) + ")";
        }

        // Entries of type "C" and "M", keyed by their position among both
        ArrayList courseEntries = new ArrayList();
        for (Object entry : resultBase.entries) {
            if (Arrays.asList("C", "M").contains(((PunchOnCourse) entry).type)) {
                courseEntries.add(entry);
            }
        }
        int index = 0;
        // Once an M entry has been passed, every later C split and the finish split carry true.
        boolean markSeen = false;
        for (Object entry : courseEntries) {
            int count = index + 1;
            PunchOnCourse punch = (PunchOnCourse) entry;
            if (punch.type.equals("C")) {
                // M entries also use up a number, so for C, M, C the splits get keys 1 and 3, and
                // key 3 is flagged.
                this.splits.put(count, new ResultEntry(this.startTime, punch, markSeen));
            } else {
                markSeen = true;
            }
            index = count;
        }

        ArrayList extraEntries = new ArrayList();
        for (Object entry : resultBase.entries) {
            if (((PunchOnCourse) entry).type.equals("E")) {
                extraEntries.add(entry);
            }
        }
        for (Object entry : extraEntries) {
            this.extraPunches.add(new ResultEntry(this.startTime, (PunchOnCourse) entry, false));
        }

        ArrayList finishEntries = new ArrayList();
        for (Object entry : resultBase.entries) {
            if (((PunchOnCourse) entry).type.equals("F")) {
                finishEntries.add(entry);
            }
        }
        for (Object entry : finishEntries) {
            // With several F entries each put replaces the one before, so only the last stays
            // under 999.
            this.splits.put(999, new ResultEntry(this.startTime, (PunchOnCourse) entry, markSeen));
        }

        // Leg values from the totalTime of the previous entry; -1 and flagged when it is unknown
        int previous = 0;
        // Leg values follow key order, and the first leg is measured from 0. For times 120 and
        // 300 the legs are 120 and 180.
        if (course.scoringMode != ScoringMode.Classic || course.controls.isEmpty()) {
            for (Object value : this.splits.values()) {
                ResultEntry resultEntry = (ResultEntry) value;
                int totalTime = resultEntry.totalTime;
                // A negative totalTime on one split makes the next leg -1 and unranked.
                if (previous >= 0) {
                    resultEntry.legTime = totalTime - previous;
                } else {
                    resultEntry.legTime = -1;
                    resultEntry.legUnranked = true;
                }
                previous = totalTime;
            }
        } else {
            // Classic scoring walks positions 1 to the number of control codes, so splits with
            // higher keys are not given a leg here.
            int size = course.getControlCodes().size();
            for (int position = 1; position <= size; position++) {
                ResultEntry resultEntry = (ResultEntry) this.splits.get(position);
                if (resultEntry != null) {
                    int totalTime = resultEntry.totalTime;
                    if (previous >= 0) {
                        resultEntry.legTime = totalTime - previous;
                    } else {
                        resultEntry.legTime = -1;
                        resultEntry.legUnranked = true;
                    }
                    previous = totalTime;
                } else {
                    // A missing position breaks the chain. For C, M, C with three codes, position
                    // 2 is absent, so the split at 3 gets -1 and is flagged.
                    previous = -1;
                }
                // The finish leg is recomputed after each position, so its final value is measured
                // from the state after the last position.
                ResultEntry finishEntry = (ResultEntry) this.splits.get(999);
                if (finishEntry != null) {
                    if (previous >= 0) {
                        finishEntry.legTime = finishEntry.totalTime - previous;
                        continue;
                    }
                    finishEntry.legTime = -1;
                    finishEntry.legUnranked = true;
                }
            }
        }
    }
}
