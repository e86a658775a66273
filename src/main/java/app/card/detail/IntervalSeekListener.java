/*
 * Saves the auto-export interval whenever the seek bar moves, using the value that
 * ResultsFragment.Companion.applyIntervalProgress computes from the bar, the label and the
 * progress.
 */
package app.card.detail;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

public final class IntervalSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SharedPreferences prefs;
    public final SeekBar seekBar;
    public final TextView label;

    public IntervalSeekListener(SharedPreferences prefs, SeekBar seekBar, TextView label) {
        super();
        this.prefs = prefs;
        this.seekBar = seekBar;
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Uses the stored bar rather than the callback argument, and ignores fromUser, so changes
        // made from code are saved as well.
        int interval = ResultsFragment.Companion.applyIntervalProgress(this.seekBar, this.label, progress);
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("pref_key_autoExport_interval", interval);
        editor.apply();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
