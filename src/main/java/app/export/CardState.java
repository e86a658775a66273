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
import org.threeten.bp.LocalTime;

public final class CardState {
    public final String cardId;
    public final String title;
    public final String subtitle;
    public final String number;
    public final String label;
    public final TreeMap controls;
    public String headline;
    public final LocalTime modell;
    public final ArrayList extraControls;
    public String penaltyText;
    /** The same values under the names the split-times page reads them by. */
    public final String position;
    public final String name;
    public final String club;
    public final String time;
    public final TreeMap<Integer, ResultEntry> splits;
    public final ArrayList<ResultEntry> extraPunches;

    public CardState(PlacedResult card, Course course, Context context) {
        Object result;
        String tax = "";
        Comparable cardResult = card.result;
        ResultBase resultBase = (ResultBase) cardResult;
        this.title = resultBase.name;
        this.subtitle = resultBase.club;
        this.number = String.valueOf(resultBase.cardNumber);
        // First entry of type "S"
        Iterator iterator = resultBase.entries.iterator();
        // Finds the first entry of type "S"; if there is none, the result ends up null.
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
        // A card without an "S" entry, or whose "S" entry has a null absTime, throws
        // NullPointerException here.
        this.modell = Objects.requireNonNull(absTime);
        this.cardId = card.place;
        this.label = resultBase.getFormattedTime(false);
        this.headline = "";
        this.penaltyText = "";
        this.controls = new TreeMap();
        this.extraControls = new ArrayList();
        this.position = this.cardId;
        this.name = this.title;
        this.club = this.subtitle;
        this.time = this.label;
        this.splits = this.controls;
        this.extraPunches = this.extraControls;
        if (resultBase instanceof PenaltyResult) {
            PenaltyResult penaltyResult = (PenaltyResult) cardResult;
            this.headline = penaltyResult.points + " " + context.getString(2131689516);
            int penalty = penaltyResult.penalty;
            if (penalty > 0) {
                // The penalty line is set only for a positive penalty and stays empty otherwise.
                tax = context.getString(2131689644, Integer.valueOf(penalty));
            }
            this.penaltyText = tax;
        } else if (resultBase instanceof PointsResult) {
            this.headline = "(" + ((PointsResult) cardResult).points + " " + context.getString(2131689516) + ")";
        }

        // Entries of type "C" and "M", keyed by their position among both
        ArrayList courseEntries = new ArrayList();
        for (Object entry : resultBase.entries) {
            if (Arrays.asList("C", "M").contains(((PunchOnCourse) entry).type)) {
                courseEntries.add(entry);
            }
        }
        int index = 0;
        boolean markSeen = false;
        for (Object entry : courseEntries) {
            // Keys are 1-based positions among the "C" and "M" entries together, so each "M" uses
            // a key but adds no control. For C, M, C the keys are 1 and 3.
            int count = index + 1;
            PunchOnCourse punch = (PunchOnCourse) entry;
            if (punch.type.equals("C")) {
                this.controls.put(count, new ResultEntry(this.modell, punch, markSeen));
            } else {
                // Once an "M" is seen, every later "C" entry and every finish entry is built with
                // markSeen true.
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
            this.extraControls.add(new ResultEntry(this.modell, (PunchOnCourse) entry, false));
        }

        ArrayList finishEntries = new ArrayList();
        for (Object entry : resultBase.entries) {
            if (((PunchOnCourse) entry).type.equals("F")) {
                finishEntries.add(entry);
            }
        }
        for (Object entry : finishEntries) {
            // Every "F" entry shares key 999, so the last one wins. It sorts after the controls
            // only while there are fewer than 999 "C"/"M" entries.
            this.controls.put(999, new ResultEntry(this.modell, (PunchOnCourse) entry, markSeen));
        }

        // Leg values from the distance of the previous entry; -1 and flagged when it is unknown
        int previous = 0;
        // Leg values follow key order, and the first leg is measured from 0. For distances 120 and
        // 300 the legs are 120 and 180.
        if (course.scoringMode != ScoringMode.Classic || course.controls.isEmpty()) {
            for (Object value : this.controls.values()) {
                ResultEntry resultEntry = (ResultEntry) value;
                int distance = resultEntry.distance;
                if (previous >= 0) {
                    resultEntry.points = distance - previous;
                } else {
                    resultEntry.points = -1;
                    resultEntry.flagged = true;
                }
                previous = distance;
            }
        } else {
            int size = course.getControlCodes().size();
            for (int position = 1; position <= size; position++) {
                ResultEntry resultEntry = (ResultEntry) this.controls.get(position);
                if (resultEntry != null) {
                    int distance = resultEntry.distance;
                    if (previous >= 0) {
                        resultEntry.points = distance - previous;
                    } else {
                        resultEntry.points = -1;
                        resultEntry.flagged = true;
                    }
                    previous = distance;
                } else {
                    // A missing position makes the next present entry -1 and flagged. Example:
                    // 100, missing, 250, 400 gives 100, -1, 150.
                    previous = -1;
                }
                // This is recomputed on every pass, so the finish value comes from the last
                // position.
                ResultEntry finishEntry = (ResultEntry) this.controls.get(999);
                if (finishEntry != null) {
                    if (previous >= 0) {
                        finishEntry.points = finishEntry.distance - previous;
                        continue;
                    }
                    finishEntry.points = -1;
                    finishEntry.flagged = true;
                }
            }
        }
    }
}
