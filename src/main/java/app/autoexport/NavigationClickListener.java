package app.autoexport;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;

import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import app.logging.LoggerHolder;



import se.lanbevik.soldarix.event.activity.FileBrowserActivity;

/**
 * Action 0 moves up one directory. Any other value returns currentDir as the result and finishes.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final int action;
    public final FileBrowserActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                FileBrowserActivity fileBrowserActivity = this.activity;
                int i = FileBrowserActivity.MODE;
                Intrinsics.checkNotNullParameter(fileBrowserActivity, "this$0");
                LoggerHolder logger = LoggerHolder.logger;
                Object[] objArr = new Object[0];
                logger.getClass();
                LoggerHolder.log(objArr);
                ArrayList arrayList = fileBrowserActivity.pathDirs;
                // pathDirs must not be empty here, because removing from an empty list throws
                // IndexOutOfBoundsException.
                String str = (String) arrayList.remove(arrayList.size() - 1);
                Intrinsics.checkNotNullExpressionValue(str, "pathDirsList.removeAt(pathDirsList.size - 1)");
                File file2 = fileBrowserActivity.currentDir;
                Intrinsics.checkNotNull(file2);
                String obj = file2.toString();
                Intrinsics.checkNotNullExpressionValue(obj, "path!!.toString()");
                File file3 = fileBrowserActivity.currentDir;
                Intrinsics.checkNotNull(file3);
                String obj2 = file3.toString();
                Intrinsics.checkNotNullExpressionValue(obj2, "path!!.toString()");
                // The new path is the current path cut at the index StringUtils.lastIndexOf gives
                // for the popped name. If that is the last occurrence, "/sdcard/docs" with "docs"
                // becomes "/sdcard/". A negative index makes substring throw.
                String substring = obj.substring(0, obj2.lastIndexOf(str));
                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                fileBrowserActivity.currentDir = new File(substring);
                // Entries are cleared here before refreshList, which the descend path in
                // FileItemClickListener does not do.
                fileBrowserActivity.fileEntries.clear();
                fileBrowserActivity.refreshList();
                ArrayAdapter arrayAdapter = fileBrowserActivity.adapter;
                if (arrayAdapter != null) {
                    arrayAdapter.notifyDataSetChanged();
                }
                fileBrowserActivity.updatePathText();
                return;
            default:
                FileBrowserActivity fileBrowserActivity2 = this.activity;
                int i2 = FileBrowserActivity.MODE;
                Intrinsics.checkNotNullParameter(fileBrowserActivity2, "this$0");
                LoggerHolder logger2 = LoggerHolder.logger;
                Object[] objArr2 = new Object[0];
                logger2.getClass();
                LoggerHolder.log(objArr2);
                Intent intent = new Intent();
                File file = fileBrowserActivity2.currentDir;
                Intrinsics.checkNotNull(file);
                // This uses the directoryPathRet key, not the filePathRet key set on file
                // selection.
                intent.putExtra("ua.com.vassiliev.androidfilebrowser.directoryPathRet", file.getAbsolutePath());
                fileBrowserActivity2.setResult(-1, intent);
                fileBrowserActivity2.finish();
                return;
        }
    }

    public NavigationClickListener(FileBrowserActivity fileBrowserActivity, int i) {
        this.action = i;
        this.activity = fileBrowserActivity;
    }
}
