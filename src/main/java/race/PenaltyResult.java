package race;

import android.content.Context;

import dormerix.DormeRix;
import se.lanbevik.soldarix.event.R;

/**
 * Result on a score course with a time limit: points are the ones collected, penalty the
 * points off, penaltyPerMinute for each minute or part of one over timeLimitMinutes. Ranked by
 * points - penalty, highest first, then by time.
 */
public final class PenaltyResult extends ResultBase {
    public final int points;
    public final int penalty;

    public PenaltyResult(Context context, DormeRix card, Course course) {
        super(context, card, course);
        this.points = course.collectedPoints(card.punches);
        int over = time - course.timeLimitMinutes * 60;
        this.penalty = time >= 0 && over > 0 ? ((over + 59) / 60) * course.penaltyPerMinute : 0;
    }

    public int score() {
        return points - penalty;
    }

    /** The score, then the time in brackets: "42 p (58:10)". */
    @Override
    public String getFormattedTime(boolean omitZeroHours) {
        return score() + " p (" + super.getFormattedTime(omitZeroHours) + ")";
    }

    @Override
    public String penaltyText() {
        return penalty > 0 ? context.getString(R.string.result_penalty, penalty) : "";
    }

    @Override
    protected int compareSameStatus(ResultBase other) {
        if (other instanceof PenaltyResult) {
            int byScore = Integer.compare(((PenaltyResult) other).score(), score());
            if (byScore != 0) {
                return byScore;
            }
        }
        return compareTime(other);
    }
}
