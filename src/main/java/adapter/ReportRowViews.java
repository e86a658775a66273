package adapter;

import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class ReportRowViews {
    public TextView date;

    public TextView number;

    public TextView amount;

    public TextView type;

    /**
     * Returns the view, or throws if type was never assigned.
     */
    public final TextView getType() {
        TextView type = this.type;
        if (type != null) {
            return type;
        }
        Intrinsics.throwUninitializedPropertyAccessException("type");
        throw null;
    }
}
