package race;

import android.content.Context;

import dormerix.DormeRix;

/**
 * Result on a score course with a points minimum: points are the ones collected; the status
 * says whether they reach the minimum, and placed results are ranked by time.
 */
public final class PointsResult extends ResultBase {
    public final int points;

    public PointsResult(Context context, DormeRix card, Course course) {
        super(context, card, course);
        this.points = course.collectedPoints(card.punches);
    }

    @Override
    protected int compareSameStatus(ResultBase other) {
        return compareTime(other);
    }
}
