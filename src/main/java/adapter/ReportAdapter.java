/*
 * RecyclerView adapter listing reports, each row bound from a ReportListItem to a name and a check
 * box. Rows read the items list and the check-box listener changes it, reporting to
 * selectionListener.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.card.detail.ExportClickListener;
import app.card.detail.ReportExportCallback;

import java.util.ArrayList;
import java.util.List;

import se.lanbevik.soldarix.event.R;

public final class ReportAdapter extends RecyclerView.Adapter<ReportItemHolder> {
    public final ArrayList<ReportListItem> items;

    /**
     * Null until assigned from outside; nothing in this adapter sets it.
     */
    public ReportExportCallback selectionListener;

    public ReportAdapter(ArrayList<ReportListItem> items) {
        this.items = items;
    }

    public ReportAdapter(List<ReportListItem> items) {
        // A list that is already an ArrayList is kept as is, so later changes to it show here; any
        // other list is copied.
        this(items instanceof ArrayList ? (ArrayList<ReportListItem>) items : new ArrayList<>(items));
    }

    @Override
    public ReportItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_report, parent, false);
        return new ReportItemHolder(this, view);
    }

    /**
     * Shows the report's name and choice; a tap on the check box stores the new choice through
     * selectionListener.
     */
    @Override
    public void onBindViewHolder(ReportItemHolder holder, int position) {
        ReportListItem item = items.get(position);
        holder.textView.setText(item.text);
        holder.checkBox.setChecked(item.checked);
        // A new listener per bind captures this row's item, so a recycled holder never acts on its
        // previous item.
        holder.checkBox.setOnClickListener(new ExportClickListener(holder, item, this, 1));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
