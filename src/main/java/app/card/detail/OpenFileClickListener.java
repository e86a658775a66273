/*
 * Opens a picker for a text file when a file preference is clicked. It reads the path saved under
 * the preference's key and keeps that path's directory. On API 19 and above it launches the system
 * document picker; otherwise it launches the bundled FileBrowserActivity, each with its own
 * request code.
 */
package app.card.detail;

import app.logging.LoggerHolder;

import android.content.Intent;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceManager;

import kotlin.jvm.internal.Intrinsics;

import se.lanbevik.soldarix.event.activity.FileBrowserActivity;

public final class OpenFileClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public OpenFileClickListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference it) {
        SettingsFragment settingsFragment = this.fragment;
        Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
        it.getKey();
        LoggerHolder.log();
        // The stored value is the last path saved under this preference's key, or an empty string
        // if none is saved.
        String path = PreferenceManager.getDefaultSharedPreferences(settingsFragment.getActivity()).getString(it.getKey(), "");
        Intrinsics.checkNotNull(path);
        int lastSlash = path.lastIndexOf("/");
        String startDirectory = null;
        // Only a positive index trims the path to its directory; an index of 0 or below leaves startDirectory
        // null.
        if (lastSlash > 0) {
            // For example /data/runs/today.txt gives /data/runs.
            path = path.substring(0, lastSlash);
            Intrinsics.checkNotNullExpressionValue(path, "this as java.lang.String…ing(startIndex, endIndex)");
            "Current dir set to: ".concat(path);
            LoggerHolder.log();
            startDirectory = path;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            // The document picker does not receive startDirectory; it offers only openable
            // documents of a text type.
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            intent.addFlags(65);
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("text/*");
            settingsFragment.startActivityForResult(intent, 6802);
            return true;
        }
        // The older path passes a title string, the start directory and a flag hiding unreadable
        // entries to FileBrowserActivity, with request code 6801, distinct from the document
        // picker's 6802.
        Intent browserIntent = new Intent("ua.com.vassiliev.androidfilebrowser.SELECT_FILE_ACTION", null, settingsFragment.getActivity(), FileBrowserActivity.class);
        browserIntent.putExtra("ua.com.vassiliev.androidfilebrowser.activityTitle", settingsFragment.getResources().getString(2131689521));
        browserIntent.putExtra("ua.com.vassiliev.androidfilebrowser.directoryPath", startDirectory);
        browserIntent.putExtra("ua.com.vassiliev.androidfilebrowser.showCannotRead", false);
        settingsFragment.startActivityForResult(browserIntent, 6801);
        return true;
    }
}
