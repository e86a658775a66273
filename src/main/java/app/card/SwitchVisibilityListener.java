/*
 * Reveals the punch list for a card once its switch is turned on. The list and its label become
 * visible, the switch itself is hidden, and CardCourseUtils.populatePunches fills the list.
 * Turning the switch off does nothing.
 */
package app.card;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import se.lanbevik.soldarix.R;
import dormerix.DormeRix;

public final class SwitchVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public final Context context;
    public final DormeRix card;
    public final View container;
    public final ListView listView;
    public final SwitchCompat switchView;

    public SwitchVisibilityListener(View container, ListView listView, SwitchCompat switchView, Context context, DormeRix card) {
        this.container = container;
        this.listView = listView;
        this.switchView = switchView;
        this.context = context;
        this.card = card;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            View originalCardLabel = this.container.findViewById(R.id.original_card_label);
            this.listView.setVisibility(0);
            originalCardLabel.setVisibility(0);
            // 8 is View.GONE, so the switch disappears after one use and the reveal cannot be
            // undone from here.
            this.switchView.setVisibility(8);
            CardCourseUtils.populatePunches(this.context, this.listView, this.card);
        }
    }
}
