package adapter;

import android.widget.TextView;

import d1.f_2;

public final class ReportRowViews {
    public TextView date;

    public TextView number;

    public TextView amount;

    public TextView type;

    /**
     * Returns the view, or throws through f_2.l if type was never assigned.
     */
    public final TextView getType() {
        TextView type = this.type;
        if (type != null) {
            return type;
        }
        f_2.l("type");
        throw null;
    }
}
