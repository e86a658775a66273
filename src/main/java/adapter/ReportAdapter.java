package adapter;

import androidx.recyclerview.widget.e_2;

import app.card.detail.ReportExportCallback;

import java.util.ArrayList;

public final class ReportAdapter extends e_2 {
    public final ArrayList<ReportListItem> items;

    public ReportExportCallback selectionListener;

    public ReportAdapter(ArrayList<ReportListItem> items) {
        // Keeps the given list itself, so later changes to it show here.
        this.items = items;
    }
}
