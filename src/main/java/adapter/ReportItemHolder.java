/*
 * View holder for a report row, finding its check box and name view once when created and keeping
 * a link back to its adapter.
 */
package adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.lanbevik.soldarix.event.R;

public final class ReportItemHolder extends RecyclerView.ViewHolder {
    public final ReportAdapter adapter;

    public final CheckBox checkBox;

    public final TextView textView;

    public ReportItemHolder(ReportAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // The cast throws if reportCheck in the row layout is not a CheckBox.
        this.checkBox = (CheckBox) view.findViewById(R.id.reportCheck);
        this.textView = (TextView) view.findViewById(R.id.reportName);
    }
}
