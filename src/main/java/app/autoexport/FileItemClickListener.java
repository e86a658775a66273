/*
 * Handles a tap on a file-browser row by resolving the tapped entry's name against the activity's
 * current directory. A readable directory is entered: its name is pushed onto pathDirs, currentDir
 * moves into it, and the list and path text are refreshed. An unreadable directory shows a toast
 * instead. A file is returned to the caller as an absolute path, and the activity finishes, unless
 * browse-only mode is on. All state lives in the activity's fields, which this listener reads and
 * writes directly.
 */
package app.autoexport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import app.logging.LoggerHolder;

import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.activity.FileBrowserActivity;

public final class FileItemClickListener implements AdapterView.OnItemClickListener {
    public final FileBrowserActivity activity;

    public FileItemClickListener(FileBrowserActivity fileBrowserActivity) {
        this.activity = fileBrowserActivity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        FileBrowserActivity fileBrowserActivity = this.activity;
        Intrinsics.checkNotNullParameter(fileBrowserActivity, "this$0");
        // The position indexes fileEntries directly, so that list must be in the same order as the
        // adapter's rows.
        fileBrowserActivity.selectedName = ((FileEntry) fileBrowserActivity.fileEntries.get(position)).name;
        // The path is built by string concatenation, so currentDir "/sdcard" and name "docs" give
        // "/sdcard/docs".
        File file = new File(fileBrowserActivity.currentDir + "/" + fileBrowserActivity.selectedName);
        LoggerHolder.log();
        if (file.isDirectory()) {
            if (file.canRead()) {
                // pathDirs gets one name per entered level, which the up action in
                // NavigationClickListener later pops and cuts off the path.
                ArrayList openedDirs = fileBrowserActivity.pathDirs;
                String dirName = fileBrowserActivity.selectedName;
                Intrinsics.checkNotNull(dirName);
                openedDirs.add(dirName);
                String newPath = "" + file.toString();
                fileBrowserActivity.currentDir = new File(newPath);
                LoggerHolder.log();
                // The entry list is rebuilt for the new directory before the adapter is told to
                // redraw. The null check covers an adapter that has not been created yet.
                fileBrowserActivity.refreshList();
                ArrayAdapter listAdapter = fileBrowserActivity.adapter;
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                fileBrowserActivity.updatePathText();
                File enteredDir = fileBrowserActivity.currentDir;
                if (enteredDir != null) {
                    enteredDir.getAbsolutePath();
                }
                LoggerHolder.log();
                return;
            }
            // A directory that exists but cannot be read lands here, and it still gets the
            // not-exists message.
            String message = fileBrowserActivity.getString(R.string.fb_path_not_exists);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.fb_path_not_exists)");
            Toast.makeText(fileBrowserActivity, message, Toast.LENGTH_LONG).show();
            return;
        }
        LoggerHolder.log();
        // In browse-only mode a tapped file does nothing, so only directory taps have an effect.
        if (fileBrowserActivity.browseOnly) {
            return;
        }
        String selected = fileBrowserActivity.selectedName;
        Intrinsics.checkNotNull(selected);
        String fileSelected = "File selected:".concat(selected);
        LoggerHolder.log();
        String absolutePath = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "sel.absolutePath");
        Intent intent = new Intent();
        intent.putExtra("ua.com.vassiliev.androidfilebrowser.filePathRet", absolutePath);
        // The caller reads the path from the filePathRet extra.
        fileBrowserActivity.setResult(Activity.RESULT_OK, intent);
        fileBrowserActivity.finish();
    }
}
