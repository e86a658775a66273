/*
 * Click handler for a punch row's remove button: the first row is only cleared, while any later
 * row is taken out of the adapter.
 */
package adapter;

import android.view.View;
import android.widget.ArrayAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class RemoveClickListener implements View.OnClickListener {
    public final TimeInputHolder holder;
    public final EditablePunchAdapter adapter;

    public final int position;

    public RemoveClickListener(int position, TimeInputHolder holder, EditablePunchAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        TimeInputHolder holder = this.holder;
        Intrinsics.checkNotNullParameter(holder, "$vh");
        ArrayAdapter adapter = this.adapter;
        Intrinsics.checkNotNullParameter(adapter, "$adapter");
        int position = this.position;
        // Row 0 is kept in the list, so pressing remove there empties its hour, minute and second
        // fields instead.
        if (position == 0) {
            holder.getTimeHour().setText("");
            holder.getTimeMin().setText("");
            holder.getTimeSec().setText("");
        } else {
            adapter.remove(adapter.getItem(position + 0));
        }
    }
}
