package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/** Menus shown one beside the other, the last opened last; hover tasks are posted on handler. */
public class CascadingPopup {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList<PopupInfo> showingMenus = new ArrayList<>();
}
