package race;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import dormerix.CompetitionStatus;
import dormerix.DormeRix;
import se.lanbevik.soldarix.event.si.PunchData;

/**
 * A row of the courses table; length and climb are in metres. courseType "" is a classic course,
 * "SP:n" a score course needing n points and "ST:t:p" a score course of t minutes with p points
 * off per started minute over.
 */
public final class Course {
    public final long id;
    public final String name;
    public final ScoringMode scoringMode;
    /** Controls in course order, parsed from codes ("31 32 33", "31:5 32:10" or "31-5 32-10"). */
    public final List<Control> controls;
    public final int length;
    public final int climb;
    public final int minimumPoints;
    public final int timeLimitMinutes;
    public final int penaltyPerMinute;
    public final int sortOrder;
    public final boolean usesCourseStart;
    public final String startTime;

    public Course(long id, String name, String codes, boolean usesCourseStart, String startTime, int length, int climb, String courseType, int sortOrder) {
        this.id = id;
        this.name = name == null ? "" : name;
        this.usesCourseStart = usesCourseStart;
        this.startTime = startTime == null ? "" : startTime;
        this.length = length;
        this.climb = climb;
        this.sortOrder = sortOrder;
        this.controls = parseControls(codes);
        String[] type = (courseType == null ? "" : courseType.trim()).split(":");
        if (type[0].equals("SP")) {
            scoringMode = ScoringMode.ScoreOPoints;
            minimumPoints = parseInt(type, 1);
            timeLimitMinutes = 0;
            penaltyPerMinute = 0;
        } else if (type[0].equals("ST")) {
            scoringMode = ScoringMode.ScoreOTime;
            minimumPoints = 0;
            timeLimitMinutes = parseInt(type, 1);
            penaltyPerMinute = parseInt(type, 2);
        } else {
            scoringMode = ScoringMode.Classic;
            minimumPoints = 0;
            timeLimitMinutes = 0;
            penaltyPerMinute = 0;
        }
    }

    private static int parseInt(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<Control> parseControls(String codes) {
        List<Control> list = new ArrayList<>();
        if (codes == null) {
            return list;
        }
        for (String token : codes.trim().split("[\\s,;]+")) {
            if (token.isEmpty()) {
                continue;
            }
            String[] parts = token.split("[:\\-]");
            try {
                int code = Integer.parseInt(parts[0]);
                int points = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
                list.add(new Control(code, points));
            } catch (NumberFormatException e) {
                // A token that is not a number is no control.
            }
        }
        return list;
    }

    public List<Integer> getControlCodes() {
        List<Integer> codes = new ArrayList<>(controls.size());
        for (Control control : controls) {
            codes.add(control.code);
        }
        return codes;
    }

    public String joinCodes(String separator) {
        StringBuilder sb = new StringBuilder();
        for (Control control : controls) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(control.code);
        }
        return sb.toString();
    }

    /** Each control as code, separator, points; controls apart by a space: "31:5 32:10". */
    public String formatControls(String separator) {
        StringBuilder sb = new StringBuilder();
        for (Control control : controls) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(control.code).append(separator).append(control.points);
        }
        return sb.toString();
    }

    /**
     * For a classic course, the index in punches of each control in course order, -1 where it is
     * missing. Each control is looked for after the punch matched for the one before it.
     */
    public int[] matchInOrder(List punches) {
        int[] matched = new int[controls.size()];
        int from = 0;
        for (int i = 0; i < controls.size(); i++) {
            matched[i] = -1;
            for (int p = from; p < punches.size(); p++) {
                if (((PunchData) punches.get(p)).getControlCode() == controls.get(i).code) {
                    matched[i] = p;
                    from = p + 1;
                    break;
                }
            }
        }
        return matched;
    }

    /**
     * For a score course, the control each punch takes, or null for a punch that takes none (not on
     * the course, or its control already taken).
     */
    public Control[] matchAnyOrder(List punches) {
        Control[] taken = new Control[punches.size()];
        Set<Integer> seen = new HashSet<>();
        for (int p = 0; p < punches.size(); p++) {
            int code = ((PunchData) punches.get(p)).getControlCode();
            for (Control control : controls) {
                if (control.code == code && seen.add(code)) {
                    taken[p] = control;
                    break;
                }
            }
        }
        return taken;
    }

    /** Points of the course controls the punches take. */
    public int collectedPoints(List punches) {
        int sum = 0;
        for (Control control : matchAnyOrder(punches)) {
            if (control != null) {
                sum += control.points;
            }
        }
        return sum;
    }

    /** Number of course controls the card has punched. */
    public int matchedControls(DormeRix card) {
        int count = 0;
        if (scoringMode == ScoringMode.Classic) {
            for (int index : matchInOrder(card.punches)) {
                if (index >= 0) {
                    count++;
                }
            }
        } else {
            for (Control control : matchAnyOrder(card.punches)) {
                if (control != null) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The status the card's punches give on this course: no finish is DidNotFinish (DidNotStart
     * with no start and no punches either); a classic course needs every control in order, a
     * points course at least minimumPoints; a time-limited score course is OK once finished.
     */
    public CompetitionStatus evaluate(DormeRix card) {
        if (card.getFinishTime() < 0) {
            return card.punches.isEmpty() && card.getStartTime() < 0 ? CompetitionStatus.DidNotStart : CompetitionStatus.DidNotFinish;
        }
        switch (scoringMode) {
            case ScoreOPoints:
                return collectedPoints(card.punches) >= minimumPoints ? CompetitionStatus.OK : CompetitionStatus.MissingPunch;
            case ScoreOTime:
                return CompetitionStatus.OK;
            default:
                for (int index : matchInOrder(card.punches)) {
                    if (index < 0) {
                        return CompetitionStatus.MissingPunch;
                    }
                }
                return CompetitionStatus.OK;
        }
    }

    @Override
    public String toString() {
        return "Course(id=" + id + ", name=" + name + ", scoringMode=" + scoringMode + ", controls=" + controls + ")";
    }
}
