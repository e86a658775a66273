package se.lanbevik.soldarix.event.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.autoexport.FileEntry;
import app.autoexport.FileItemClickListener;
import app.autoexport.FileListAdapter;
import app.autoexport.FileNameFilter;
import app.autoexport.NavigationClickListener;
import app.card.detail.SortComparator;
import se.lanbevik.soldarix.event.R;

/**
 * In-app file browser, for picking a file (action SELECT_FILE_ACTION, MODE 2) or a folder
 * (SELECT_DIRECTORY_ACTION, MODE 1); any other action only browses. Extras: directoryPath (start
 * folder, default external storage), filterExtension (file name suffix), showCannotRead,
 * activityTitle. A picked file comes back with RESULT_OK under filePathRet, a folder under
 * directoryPathRet.
 */
public class FileBrowserActivity extends AppCompatActivity {
    public static final String PREFIX = "ua.com.vassiliev.androidfilebrowser.";
    public static final String SELECT_FILE_ACTION = PREFIX + "SELECT_FILE_ACTION";
    public static final String SELECT_DIRECTORY_ACTION = PREFIX + "SELECT_DIRECTORY_ACTION";

    /** 1: folders only, a folder is picked; 2: folders and the files that pass the filter. */
    public static int MODE = 2;

    public boolean showUnreadable;
    public String extensionFilter;
    public boolean browseOnly;
    public final ArrayList<FileEntry> fileEntries = new ArrayList<>();
    /** The names of the folders from the root down to currentDir. */
    public final ArrayList<String> pathDirs = new ArrayList<>();
    public File currentDir;
    public String selectedName;
    public ArrayAdapter adapter;

    private TextView pathText;
    private View upButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser);
        Intent intent = getIntent();
        String action = intent.getAction();
        MODE = SELECT_DIRECTORY_ACTION.equals(action) ? 1 : 2;
        browseOnly = !SELECT_DIRECTORY_ACTION.equals(action) && !SELECT_FILE_ACTION.equals(action);
        showUnreadable = intent.getBooleanExtra(PREFIX + "showCannotRead", false);
        extensionFilter = intent.getStringExtra(PREFIX + "filterExtension");
        String title = intent.getStringExtra(PREFIX + "activityTitle");
        if (title != null) {
            setTitle(title);
        }

        String start = intent.getStringExtra(PREFIX + "directoryPath");
        currentDir = start == null ? null : new File(start);
        if (currentDir == null || !currentDir.isDirectory() || !currentDir.canRead()) {
            currentDir = Environment.getExternalStorageDirectory();
        }
        for (String name : currentDir.getAbsolutePath().split("/")) {
            if (!name.isEmpty()) {
                pathDirs.add(name);
            }
        }

        pathText = findViewById(R.id.fb_current_path);
        upButton = findViewById(R.id.fb_up);
        upButton.setOnClickListener(new NavigationClickListener(this, 0));
        View selectButton = findViewById(R.id.fb_select_dir);
        selectButton.setOnClickListener(new NavigationClickListener(this, 1));
        selectButton.setVisibility(MODE == 1 ? View.VISIBLE : View.GONE);

        refreshList();
        adapter = new FileListAdapter(this, fileEntries);
        ListView list = findViewById(R.id.fb_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new FileItemClickListener(this));
        updatePathText();
    }

    /** Fills fileEntries with the entries of currentDir that pass the filter, folders first. */
    public void refreshList() {
        fileEntries.clear();
        String[] names = currentDir == null ? null : currentDir.list(new FileNameFilter(this));
        if (names == null) {
            return;
        }
        ArrayList<FileEntry> dirs = new ArrayList<>();
        ArrayList<FileEntry> files = new ArrayList<>();
        for (String name : names) {
            if (new File(currentDir, name).isDirectory()) {
                dirs.add(new FileEntry(name, R.drawable.fb_folder));
            } else {
                files.add(new FileEntry(name, R.drawable.fb_file));
            }
        }
        // SortComparator's default kind orders FileEntry by name.
        Collections.sort(dirs, new SortComparator(-1));
        Collections.sort(files, new SortComparator(-1));
        fileEntries.addAll(dirs);
        fileEntries.addAll(files);
    }

    /** Shows currentDir; up is possible while a folder name is left to go up from. */
    public void updatePathText() {
        pathText.setText(currentDir == null ? "" : currentDir.getAbsolutePath());
        upButton.setEnabled(!pathDirs.isEmpty());
    }
}
