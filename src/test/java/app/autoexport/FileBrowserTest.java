/*
 * Robolectric tests that start FileBrowserActivity with an Intent carrying the same action and
 * extras its callers send, then drive it through its views. One test builds a folder holding one
 * matching and one non-matching file, checks that the listing follows the extension filter, goes
 * down and back up, and reads the picked file's path from the activity result. The other opens
 * folder mode and checks that the select button returns the start folder. The helpers read and
 * click the activity's own fileEntries list, so what is asserted is what the adapter shows.
 */
package app.autoexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import se.lanbevik.soldarix.event.AppTestRunner;
import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.activity.FileBrowserActivity;

@RunWith(AppTestRunner.class)
public class FileBrowserTest {
    /**
     * Every action and extra key shares this prefix, and it has to equal
     * FileBrowserActivity.PREFIX, or the activity sees no extras and falls back to its defaults.
     */
    private static final String KEY = "ua.com.vassiliev.androidfilebrowser.";

    private static List<String> names(FileBrowserActivity browser) {
        List<String> out = new ArrayList<>();
        for (FileEntry e : browser.fileEntries) {
            out.add(e.name);
        }
        return out;
    }

    private static void tap(FileBrowserActivity browser, String name) {
        ListView list = browser.findViewById(R.id.fb_list);
        // The row position equals the index in fileEntries, because the adapter is built over that
        // list in the order refreshList left it.
        int pos = names(browser).indexOf(name);
        list.performItemClick(null, pos, pos);
        // Runs the queued main-thread work, so the click's effect, a new listing or a finish, is
        // visible before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    /** The browser as the database import starts it: .sidb files only, a tapped file is returned. */
    @Test
    public void returnsPickedPathUnderTheKeyTheCallersRead() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "browse");
        File old = new File(root, "old");
        assertTrue(old.mkdirs());
        File backup = new File(old, "Cup-20240101T100000.sidb");
        assertTrue(backup.createNewFile());
        assertTrue(new File(old, "notes.txt").createNewFile());

        Intent intent = new Intent(KEY + "SELECT_FILE_ACTION", null, RuntimeEnvironment.getApplication(), FileBrowserActivity.class);
        intent.putExtra(KEY + "showCannotRead", false);
        intent.putExtra(KEY + "filterExtension", ".sidb");
        intent.putExtra(KEY + "activityTitle", "Pick");
        intent.putExtra(KEY + "directoryPath", root.getPath());
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
        // The root holds only the folder, and folders are listed even though their names lack the
        // .sidb suffix.
        assertEquals(List.of("old"), names(browser));

        tap(browser, "old");
        // The filter leaves out notes.txt, so only the backup file is listed.
        assertEquals(List.of("Cup-20240101T100000.sidb"), names(browser));
        // Up and down again: the path follows.
        browser.findViewById(R.id.fb_up).performClick();
        // Going up restores currentDir to root and relists it, which shows that pathDirs and
        // currentDir stay in step.
        assertEquals(root.getAbsolutePath(), browser.currentDir.getAbsolutePath());
        assertEquals(List.of("old"), names(browser));
        tap(browser, "old");

        // In file mode, tapping a file finishes the activity with RESULT_OK and puts the file's
        // absolute path under filePathRet.
        tap(browser, "Cup-20240101T100000.sidb");
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals(backup.getAbsolutePath(), shadowOf(browser).getResultIntent().getStringExtra(KEY + "filePathRet"));
    }

    /** Picking a folder returns the folder under directoryPathRet. */
    @Test
    public void folderModeReturnsTheCurrentFolder() {
        File root = RuntimeEnvironment.getApplication().getFilesDir();
        Intent intent = new Intent(KEY + "SELECT_DIRECTORY_ACTION", null, RuntimeEnvironment.getApplication(), FileBrowserActivity.class);
        intent.putExtra(KEY + "directoryPath", root.getPath());
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
        // Folder mode does not finish by itself. Only the select button, which is visible only in
        // MODE 1, returns a result.
        assertFalse(browser.isFinishing());
        browser.findViewById(R.id.fb_select_dir).performClick();
        assertEquals(root.getAbsolutePath(), shadowOf(browser).getResultIntent().getStringExtra(KEY + "directoryPathRet"));
    }
}
