package race;

/**
 * How a course is scored. The order is relied on: ordinal 1 is score by points (courseType
 * "SP:..."), ordinal 2 is score with a time limit (courseType "ST:...").
 */
public enum ScoringMode {
    /** Every control in order; ranked by time. */
    Classic,
    /** Controls in any order; at least minimumPoints points; ranked by time. */
    ScoreOPoints,
    /** Controls in any order within timeLimitMinutes; ranked by points less the late penalty. */
    ScoreOTime
}
