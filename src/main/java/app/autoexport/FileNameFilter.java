package app.autoexport;

import java.io.File;
import java.io.FilenameFilter;

import kotlin.jvm.internal.Intrinsics;

import se.lanbevik.soldarix.event.activity.FileBrowserActivity;

/**
 * MODE 1 keeps readable directories only, and MODE 2 checks files against extensionFilter. Any
 * other mode accepts every entry, unreadable ones included.
 */
public final class FileNameFilter implements FilenameFilter {
    public final FileBrowserActivity activity;

    public FileNameFilter(FileBrowserActivity fileBrowserActivity) {
        this.activity = fileBrowserActivity;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String str) {
        int i = FileBrowserActivity.MODE;
        FileBrowserActivity fileBrowserActivity = this.activity;
        Intrinsics.checkNotNullParameter(fileBrowserActivity, "this$0");
        File file2 = new File(file, str);
        boolean z = fileBrowserActivity.showUnreadable;
        boolean z2 = true;
        // Unreadable entries are rejected unless showUnreadable is set.
        if (!z && !file2.canRead()) {
            z2 = false;
        }
        int i2 = FileBrowserActivity.MODE;
        if (i2 != 1) {
            if (i2 != 2) {
                return true;
            }
            // Only files are checked against the extension filter; directories pass when readable
            if (file2.isFile() && fileBrowserActivity.extensionFilter != null) {
                if (!z2) {
                    return false;
                }
                String name = file2.getName();
                Intrinsics.checkNotNullExpressionValue(name, "sel.name");
                String str2 = fileBrowserActivity.extensionFilter;
                Intrinsics.checkNotNull(str2);
                // The suffix match is case-sensitive; for example, the filter ".csv" rejects
                // "A.CSV".
                if (!name.endsWith(str2)) {
                    return false;
                }
            }
            return z2;
        } else if (file2.isDirectory()) {
            return z2;
        } else {
            return false;
        }
    }
}
