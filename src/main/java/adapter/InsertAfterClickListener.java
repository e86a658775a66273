/*
 * Click handler that inserts a new control code right after the one at its position, numbering it
 * one above a two- or three-digit code and placing it 60 further on.
 */
package adapter;

import android.view.View;
import android.widget.ArrayAdapter;

import java.util.regex.Pattern;

import app.card.ControlCode;
import kotlin.jvm.internal.Intrinsics;

public final class InsertAfterClickListener implements View.OnClickListener {
    public final EditablePunchAdapter adapter;

    public final int position;

    public InsertAfterClickListener(EditablePunchAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ArrayAdapter adapter = this.adapter;
        Intrinsics.checkNotNullParameter(adapter, "$adapter");
        int position = this.position;
        ControlCode controlCode = (ControlCode) adapter.getItem(position + 0);
        // Fallback number when the code is null or not two or three digits: code "A5" gives 31,
        // while "45" gives 46.
        int next = 31;
        if (controlCode != null) {
            String code = controlCode.code;
            if (code != null) {
                Intrinsics.checkNotNullExpressionValue(Pattern.compile("[0-9]{2,3}"), "compile(pattern)");
                if (Pattern.compile("[0-9]{2,3}").matcher(code).matches()) {
                    next = Integer.parseInt(code) + 1;
                }
            }
        }
        // Throws if the item is null, since the new code copies its position and distance.
        Intrinsics.checkNotNull(controlCode);
        // A source item at position 120 yields a new one at 180, inserted at position + 1.
        adapter.insert(new ControlCode(String.valueOf(next), controlCode.position + 60, controlCode.distance, false), position + 1);
    }
}
