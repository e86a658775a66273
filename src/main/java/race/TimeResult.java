package race;

import android.content.Context;

import dormerix.DormeRix;

/**
 * Result on a classic course: ranked by time.
 */
public final class TimeResult extends ResultBase {
    public TimeResult(Context context, DormeRix card, Course course) {
        super(context, card, course);
    }

    @Override
    protected int compareSameStatus(ResultBase other) {
        return compareTime(other);
    }
}
