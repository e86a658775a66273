package app.autoexport;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import app.logging.LoggerHolder;

import se.lanbevik.soldarix.event.activity.FileBrowserActivity;

/**
 * Handles taps in the file list: it enters readable directories, or returns the tapped file's
 * absolute path unless browseOnly is set.
 */
public final class FileItemClickListener implements AdapterView.OnItemClickListener {
    public final FileBrowserActivity activity;

    public FileItemClickListener(FileBrowserActivity fileBrowserActivity) {
        this.activity = fileBrowserActivity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        int i2 = FileBrowserActivity.MODE;
        FileBrowserActivity fileBrowserActivity = this.activity;
        Intrinsics.checkNotNullParameter(fileBrowserActivity, "this$0");
        // Position i indexes fileEntries directly, so that list must be in the same order as the
        // adapter's rows.
        fileBrowserActivity.selectedName = ((FileEntry) fileBrowserActivity.fileEntries.get(i)).name;
        File file = new File(fileBrowserActivity.currentDir + "/" + fileBrowserActivity.selectedName);
        LoggerHolder logger = LoggerHolder.logger;
        Object[] objArr = new Object[0];
        logger.getClass();
        LoggerHolder.log(objArr);
        if (file.isDirectory()) {
            if (file.canRead()) {
                // Each directory entered pushes its name onto pathDirs, and the up button pops it
                // off again, so the two must stay in step.
                ArrayList arrayList = fileBrowserActivity.pathDirs;
                String str = fileBrowserActivity.selectedName;
                Intrinsics.checkNotNull(str);
                arrayList.add(str);
                String str2 = "" + file.toString();
                fileBrowserActivity.currentDir = new File(str2);
                LoggerHolder.log();
                // The adapter is notified only after refreshList, and a null adapter is skipped.
                fileBrowserActivity.refreshList();
                ArrayAdapter arrayAdapter = fileBrowserActivity.adapter;
                if (arrayAdapter != null) {
                    arrayAdapter.notifyDataSetChanged();
                }
                fileBrowserActivity.updatePathText();
                File file2 = fileBrowserActivity.currentDir;
                if (file2 != null) {
                    file2.getAbsolutePath();
                }
                LoggerHolder.log();
                return;
            }
            // R.string.fb_path_not_exists
            String string = fileBrowserActivity.getString(2131689702);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.fb_path_not_exists)");
            // An unreadable directory shows a long toast and leaves currentDir and pathDirs
            // unchanged.
            Toast.makeText(fileBrowserActivity, string, 1).show();
            return;
        }
        LoggerHolder.log();
        // In browse-only mode a file tap is logged but sets no result and does not finish.
        if (fileBrowserActivity.browseOnly) {
            return;
        }
        String str3 = fileBrowserActivity.selectedName;
        Intrinsics.checkNotNull(str3);
        String fileSelected = "File selected:".concat(str3);
        LoggerHolder.log();
        String absolutePath = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "sel.absolutePath");
        Intent intent = new Intent();
        intent.putExtra("ua.com.vassiliev.androidfilebrowser.filePathRet", absolutePath);
        // -1 is RESULT_OK; the caller reads the path from the filePathRet extra.
        fileBrowserActivity.setResult(-1, intent);
        fileBrowserActivity.finish();
    }
}
