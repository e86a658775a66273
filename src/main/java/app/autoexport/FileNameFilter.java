/*
 * Directory-listing filter whose rules depend on the static FileBrowserActivity.MODE. Mode 1 keeps
 * only directories. Mode 2 keeps directories and files, and when an extension filter is set, files
 * must end with it. Any other mode keeps everything. In modes 1 and 2, unreadable entries are
 * dropped unless showUnreadable is set.
 */
package app.autoexport;

import java.io.File;
import java.io.FilenameFilter;

import kotlin.jvm.internal.Intrinsics;

import se.lanbevik.soldarix.event.activity.FileBrowserActivity;

public final class FileNameFilter implements FilenameFilter {
    public final FileBrowserActivity activity;

    public FileNameFilter(FileBrowserActivity fileBrowserActivity) {
        this.activity = fileBrowserActivity;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File dir, String name) {
        FileBrowserActivity fileBrowserActivity = this.activity;
        Intrinsics.checkNotNullParameter(fileBrowserActivity, "this$0");
        File entry = new File(dir, name);
        boolean includeUnreadable = fileBrowserActivity.showUnreadable;
        boolean accepted = true;
        if (!includeUnreadable && !entry.canRead()) {
            accepted = false;
        }
        int mode = FileBrowserActivity.MODE;
        if (mode != 1) {
            if (mode != 2) {
                // Any mode other than 1 or 2 accepts every entry, readable or not.
                return true;
            }
            // Only files are checked against the extension filter; directories pass when readable
            if (entry.isFile() && fileBrowserActivity.extensionFilter != null) {
                if (!accepted) {
                    return false;
                }
                String entryName = entry.getName();
                Intrinsics.checkNotNullExpressionValue(entryName, "sel.name");
                String extension = fileBrowserActivity.extensionFilter;
                Intrinsics.checkNotNull(extension);
                // This is a plain suffix match, so a filter "txt" accepts "notes.txt" and also
                // "mytxt".
                if (!entryName.endsWith(extension)) {
                    return false;
                }
            }
            return accepted;
        } else if (entry.isDirectory()) {
            return accepted;
        } else {
            return false;
        }
    }
}
