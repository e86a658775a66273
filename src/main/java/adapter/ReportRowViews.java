/*
 * Holds a report row's text views; only the course type has a getter, which fails when the view
 * was never set.
 */
package adapter;

import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class ReportRowViews {
    public TextView codesView;

    public TextView nameView;

    public TextView lengthClimbView;

    public TextView courseTypeView;

    /**
     * Returns the view, or throws if courseTypeView was never assigned.
     */
    public final TextView getCourseTypeView() {
        TextView courseTypeView = this.courseTypeView;
        if (courseTypeView != null) {
            return courseTypeView;
        }
        // The exception names the property "type", not courseTypeView.
        Intrinsics.throwUninitializedPropertyAccessException("type");
        throw null;
    }
}
