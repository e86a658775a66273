/*
 * Array adapter that draws each browser row with the platform dialog-item layout. It then
 * decorates the row's text view with the entry's icon, compound-drawable padding and a light gray
 * background. Icons are looked up in the activity's fileEntries by row position, so that list must
 * stay aligned with the adapter's own data.
 */
package app.autoexport;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import se.lanbevik.soldarix.event.activity.FileBrowserActivity;

public final class FileListAdapter extends ArrayAdapter {
    public final FileBrowserActivity activity;

    public FileListAdapter(FileBrowserActivity fileBrowserActivity, ArrayList entries) {
        super(fileBrowserActivity, android.R.layout.select_dialog_item, android.R.id.text1, entries);
        this.activity = fileBrowserActivity;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View row = super.getView(position, convertView, parent);
        Intrinsics.checkNotNullExpressionValue(row, "super.getView(position, convertView, parent)");
        TextView textView = (TextView) row.findViewById(android.R.id.text1);
        FileBrowserActivity fileBrowserActivity = this.activity;
        // An iconRes of -1 becomes 0, which clears the left drawable; any other value is used as a
        // drawable resource id. A null iconRes would throw on intValue.
        textView.setCompoundDrawablesWithIntrinsicBounds(((FileEntry) fileBrowserActivity.fileEntries.get(position)).iconRes.intValue() != -1 ? ((FileEntry) fileBrowserActivity.fileEntries.get(position)).iconRes.intValue() : 0, 0, 0, 0);
        textView.setEllipsize(null);
        // Converts 3 dp to pixels with rounding; at density 2.0 this is (int)(6 + 0.5) = 6.
        textView.setCompoundDrawablePadding((int) ((3 * fileBrowserActivity.getResources().getDisplayMetrics().density) + 0.5f));
        textView.setBackgroundColor(Color.LTGRAY);
        return row;
    }
}
