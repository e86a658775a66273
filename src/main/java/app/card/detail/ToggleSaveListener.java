/*
 * Saves the toggle's checked state as the auto-export running flag on every click;
 * ReportExportCallback clears the same flag when an export fails.
 */
package app.card.detail;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ToggleButton;

public final class ToggleSaveListener implements View.OnClickListener {
    public final SharedPreferences prefs;
    public final ToggleButton toggle;

    public ToggleSaveListener(SharedPreferences prefs, ToggleButton toggle) {
        super();
        this.prefs = prefs;
        this.toggle = toggle;
    }

    @Override
    public final void onClick(View v) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("pref_key_autoExport_isRunning", this.toggle.isChecked());
        editor.apply();
    }
}
