/*
 * Sanitises the export file-name prefix as the user types and saves the cleaned value to
 * preferences after every edit.
 */
package app.card.detail;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Pattern;

import app.logging.LoggerHolder;
import app.text.MessageFormatter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FilePrefixWatcher implements TextWatcher {
    public final EditText editText;
    public final SharedPreferences prefs;

    public FilePrefixWatcher(EditText editText, SharedPreferences prefs) {
        super();
        this.editText = editText;
        this.prefs = prefs;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // Keeps only letters, digits, '-', '_' and spaces, then turns spaces into underscores
    @Override
    public final void afterTextChanged(Editable s) {
        String text = String.valueOf(s);
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9-_ ]");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
        // E.g. "Club Run #2!" becomes "Club Run 2" here and "Club_Run_2" after the next step.
        String newString = pattern.matcher(text).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(newString, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
        newString = StringsKt.replace(newString, " ", "_", false);
        MessageFormatter.checkEditable(s);
        LoggerHolder.log();
        // setText runs only when sanitising changed something; it triggers this watcher again, and
        // that second pass finds the text already clean, which ends the recursion.
        if (!newString.equals(String.valueOf(s))) {
            this.editText.setText(newString);
        }

        // The cleaned value is stored even when nothing changed, so every edit writes the
        // preference.
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("pref_key_autoExport_filePrefix", newString);
        editor.apply();
    }

}
