/*
 * Click handler for the file browser's navigation buttons; the action code given at construction
 * picks the behavior. Action 0 goes up one level. It pops the last name from pathDirs, cuts it off
 * currentDir, empties and rebuilds the entry list, and refreshes the path text. Any other code
 * returns currentDir's absolute path to the caller in the directoryPathRet extra and finishes the
 * activity.
 */
package app.autoexport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;

import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import app.logging.LoggerHolder;



import se.lanbevik.soldarix.event.activity.FileBrowserActivity;

public final class NavigationClickListener implements View.OnClickListener {
    /**
     * 0 selects going up one level; every other value selects returning the current directory.
     */
    public final int action;
    public final FileBrowserActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                FileBrowserActivity fileBrowserActivity = this.activity;
                Intrinsics.checkNotNullParameter(fileBrowserActivity, "this$0");
                LoggerHolder.log();
                ArrayList openedDirs = fileBrowserActivity.pathDirs;
                // Removing from an empty pathDirs throws IndexOutOfBoundsException, so this branch
                // needs at least one entered directory recorded by FileItemClickListener.
                String poppedDir = (String) openedDirs.remove(openedDirs.size() - 1);
                Intrinsics.checkNotNullExpressionValue(poppedDir, "pathDirsList.removeAt(pathDirsList.size - 1)");
                File pathDir = fileBrowserActivity.currentDir;
                Intrinsics.checkNotNull(pathDir);
                String path = pathDir.toString();
                Intrinsics.checkNotNullExpressionValue(path, "path!!.toString()");
                File indexDir = fileBrowserActivity.currentDir;
                Intrinsics.checkNotNull(indexDir);
                String indexPath = indexDir.toString();
                Intrinsics.checkNotNullExpressionValue(indexPath, "path!!.toString()");
                // The new path is the current path cut at the last index of the popped name in it
                // ("/sdcard/docs" with "docs" becomes "/sdcard/"). A negative index makes substring throw.
                String parentPath = path.substring(0, indexPath.lastIndexOf(poppedDir));
                Intrinsics.checkNotNullExpressionValue(parentPath, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                fileBrowserActivity.currentDir = new File(parentPath);
                // fileEntries is emptied before refreshList runs, and the adapter is notified
                // afterwards so the rows match the list again.
                fileBrowserActivity.fileEntries.clear();
                fileBrowserActivity.refreshList();
                ArrayAdapter listAdapter = fileBrowserActivity.adapter;
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                fileBrowserActivity.updatePathText();
                return;
            // Unlike a file pick, which uses filePathRet, this returns the directory itself, for
            // example "/sdcard" when no directory was entered.
            default:
                FileBrowserActivity browser = this.activity;
                Intrinsics.checkNotNullParameter(browser, "this$0");
                LoggerHolder.log();
                Intent intent = new Intent();
                File chosenDir = browser.currentDir;
                Intrinsics.checkNotNull(chosenDir);
                intent.putExtra("ua.com.vassiliev.androidfilebrowser.directoryPathRet", chosenDir.getAbsolutePath());
                browser.setResult(Activity.RESULT_OK, intent);
                browser.finish();
                return;
        }
    }

    public NavigationClickListener(FileBrowserActivity fileBrowserActivity, int kind) {
        this.action = kind;
        this.activity = fileBrowserActivity;
    }
}
