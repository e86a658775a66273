/*
 * Adapter whose methods each cast target to the type they expect and forward to it, while kind
 * decides the branch only in finishAnimation and toString. The int-only constructor fills target
 * with a fresh container for some kinds, such as a multimap for kind 5 that putHeader,
 * addHeaderValue, parseHeaderLine and buildHeaders share under lower-cased keys. The font methods
 * pick the entry nearest the requested weight and italic style, copy its bytes into a temporary
 * file and build a Typeface from that path. createFont then records the family in the map made for
 * kind 4, keyed by the typeface's native handle. A method called on a wrapper whose target has
 * another type fails with ClassCastException.
 */
package app.net;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.ToolbarMenuListener;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback;
import animation.EndableAnimation;
import androidx.profileinstaller.ProfileInstallReceiver;

import app.course.EventHelper;

import body.BufferedBody;
import errorhandling.ErrorCallback;
import callback.MenuHoverListener;
import callback.ReadListener;
import callback.StartEndListener;
import kotlin.jvm.internal.Intrinsics;
import common.MessageFormatter;
import content.ContentInfoView;
import digest.DigestStage;
import digest.DigestState;
import emoji.EditTextEmojiHelper;
import emoji.LowPriorityThreadFactory;
import emoji.TextViewEmojiHelper;
import extras.MutableExtras;
import fontcache.TypefaceStore;
import fontprovider.FontEntry;
import fontres.FontCandidate;
import fontres.FontFamily;
import functions.SingleArgFunction;
import init.Initializer;
import inputcontent.PlatformContentInfo;
import init.PendingInitializers;
import loading.LoaderTask;
import mapping.ValueMapper;
import menu.BasePresenter;
import menu.CascadingPopup;
import menu.HoverTask;
import menu.MenuCallback;
import menu.MenuEntry;
import menu.MenuModel;
import menu.PopupInfo;
import menu.PresenterCallback;
import menu.SubMenuModel;
import observe.ObserverOwner;
import observe.ObserverRegistry;
import observe.ObserverSource;
import observe.WrappedObserver;
import profiles.ListCallback;
import refresh.RefreshHolder;
import signal.TraversalCallback;
import state.FlagHolder;
import util.HeaderEntry;

import net.selrelio.LinkedListMultiMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ObjectWrapper
        implements ErrorCallback,
        ReadListener,
        ValueConsumer,
        TraversalCallback,
        ListCallback,
        PresenterCallback,
        MenuCallback,
        StartEndListener,
        EmojiCompat.MetadataRepoLoader,
        ContentInfoView,
        MenuHoverListener,
        ValueMapper {
    /**
     * Fixed at construction. Only finishAnimation (18 versus the rest) and toString (5 and 8)
     * branch on it, so every other method relies on target already holding the right type.
     */
    public final int kind;
    /**
     * Untyped and mutable. Each method casts it to its own expected type.
     */
    public Object target;

    /**
     * Stores the object as given. The caller must pair k with a target of the type that later
     * calls will cast it to.
     */
    public ObjectWrapper(int k, Object v) {
        this.kind = k;
        this.target = v;
    }

    // Picks the entry closest to the requested weight, with a mismatched italic flag costing one extra point
    public static Object selectBestMatch(Object[] entries, int mode, EventHelper desc) {
        // Bit 0 of mode asks for bold (700) rather than regular (400), and bit 1 asks for italic.
        // For example, mode 3 targets weight 700 italic and mode 0 targets 400 upright.
        int targetWeight = (mode & 1) == 0 ? 400 : 700;
        boolean targetItalic = (mode & 2) != 0;
        // The strict comparison keeps the first entry on a tie. An empty array gives null.
        // desc.id 3 means the entries are FontEntry, and any other kind means FontCandidate.
        int bestScore = 0x7fffffff;
        Object bestMatch = null;
        for (Object entry : entries) {
            int entryWeight;
            switch (desc.id) {
                case 3:
                    entryWeight = ((FontEntry) entry).weight;
                    break;
                default:
                    entryWeight = ((FontCandidate) entry).weight;
                    break;
            }
            int weightDiff = Math.abs(entryWeight - targetWeight);
            // Weight distance counts double, so the one-point italic penalty only decides between
            // entries whose weights are equally far off. For a 400 upright target, a 400 italic
            // entry scores 1 and a 500 upright entry scores 200.
            int combined = weightDiff * 2;
            boolean entryItalic;
            switch (desc.id) {
                case 3:
                    entryItalic = ((FontEntry) entry).italic;
                    break;
                default:
                    entryItalic = ((FontCandidate) entry).italic;
                    break;
            }
            combined += entryItalic == targetItalic ? 0 : 1;
            // The null check makes the first entry the starting best before any score comparison.
            if (bestMatch == null || bestScore > combined) {
                bestMatch = entry;
                bestScore = combined;
            }
        }
        return bestMatch;
    }

    /**
     * Reads Typeface's private native_instance field by reflection. A null typeface, a missing
     * field or denied access each give 0, which createFont treats as no handle.
     */
    public static long getTypefaceNativeInstance(Typeface typeface) {
        long nativeInstance = 0L;
        if (typeface == null) {
            return nativeInstance;
        } else {
            try {
                Field field = Typeface.class.getDeclaredField("native_instance");
                field.setAccessible(true);
                nativeInstance = ((Number) field.get(typeface)).longValue();
                return nativeInstance;
            } catch (NoSuchFieldException | IllegalAccessException e) {
                return nativeInstance;
            }
        }
    }

    /**
     * Runs each initializer's function once with one new empty MutableExtras shared by all of
     * them. It then fails if the notRun list holds any element.
     */
    public void dispatchPending() {
        PendingInitializers owner = (PendingInitializers) this.target;
        MutableExtras extras = new MutableExtras(null);

        for (Initializer initializer : (ArrayList<Initializer>) owner.initializers) {
            // The Kotlin intrinsic throws if a function returns null, which stops the remaining
            // initializers from running.
            Intrinsics.checkNotNullExpressionValue(((SingleArgFunction) initializer.function).apply(extras), "invoke(...)");
        }
        Iterator iterator = ((ArrayList) owner.notRun).iterator();
        if (iterator.hasNext()) {
            // Any leftover element is an error, and the exception built by MessageFormatter is
            // thrown rather than returned.
            throw MessageFormatter.unexpectedElement(iterator);
        }
    }

    /**
     * Tags the descriptor with id 3 so selectBestMatch reads FontEntry fields. The result is null
     * only for an empty array.
     */
    public FontEntry findBestEntry(int style, FontEntry[] entries) {
        return (FontEntry) selectBestMatch(entries, style, new EventHelper(3));
    }

    public String getHeader(String name) {
        // Keys are lower-cased with Locale.US, so lookups ignore case and do not change with the
        // device locale (the Turkish dotted and dotless i, for example). The first stored value is
        // returned.
        name = name.toLowerCase(Locale.US);
        return ((LinkedListMultiMap) target).getFirst(name);
    }

    public void finish() {
        ((Runnable) this.target).run();
    }

    public void refresh() {
        ((RefreshHolder) this.target).refreshable.refresh();
    }

    public CharSequence filterText(CharSequence text, int start, int end, boolean flag) {
        return text;
    }

    /**
     * Replaces whatever values the name had with this single value. CR or LF in the value is
     * rejected so one header cannot spill into extra lines when written out. A null value passes
     * the check.
     */
    public void putHeader(String name, String value) {
        if (value != null && (value.contains("\n") || value.contains("\r"))) {
            throw new IllegalArgumentException("value must not contain a new line or line feed");
        } else {
            String key = name.toLowerCase(Locale.US);
            LinkedListMultiMap headers = (LinkedListMultiMap) target;
            HeaderEntry values = new HeaderEntry();
            values.add(value);
            headers.put(key, values);
            // The entry is read back from the map, and its display name is set under its lock only
            // while still null. The map key stays lower-cased, while output uses the stored
            // spelling.
            HeaderEntry header = (HeaderEntry) headers.get(key);
            synchronized (header) {
                if (header.name == null) {
                    header.name = name;
                }

            }
        }
    }

    /**
     * Puts the first line and a CRLF ahead of the header block. For example, "GET / HTTP/1.1" is
     * followed by each header line and then a blank line.
     */
    public String toHeaderString(String initialLine) {
        StringBuilder builder = buildHeaders();
        return builder.insert(0, initialLine + "\r\n").toString();
    }

    /**
     * Writes one "Name: value" line per value, so a name holding two values yields two lines. It
     * ends with the empty CRLF line that closes the block, and starts with room for 256
     * characters.
     */
    public StringBuilder buildHeaders() {
        StringBuilder builder = new StringBuilder(256);

        for (String name : (Set<String>) ((LinkedListMultiMap) target).keySet()) {
            HeaderEntry header = (HeaderEntry) ((LinkedListMultiMap) target).get(name);

            for (String value : (Iterable<String>) header) {
                String headerName;
                synchronized (header) {
                    // Reads the name under the same lock that putHeader and addHeaderValue use
                    // when they set it.
                    headerName = header.name;
                }

                builder.append(headerName).append(": ").append(value).append("\r\n");
            }
        }

        return builder.append("\r\n");
    }

    public void initEditorInfo(EditorInfo info) {
    }

    @Override
    public void onMenuModeChange(MenuModel menu, boolean closing) {
        // For a submenu, the root of its parent menu is closed before the presenter's callback, if
        // any, hears the event.
        if (menu instanceof SubMenuModel) {
            ((SubMenuModel) menu).parentMenu.getRootMenu().close(false);
        }

        PresenterCallback callback = ((BasePresenter) this.target).callback;
        if (callback != null) {
            callback.onMenuModeChange(menu, closing);
        }
    }

    @Override
    public Object wrapObserver(Object observer) {
        // Pairs the observer with the registry of the owner's source. The getClass() call only
        // forces a NullPointerException when the registry is null.
        ObserverRegistry registry = ((ObserverSource) ((ObserverOwner) this.target).source).registry;
        registry.getClass();
        return new WrappedObserver(registry, observer);
    }

    @Override
    public boolean isItemAllowed(MenuModel menu) {
        BasePresenter presenter = (BasePresenter) this.target;
        MenuModel ownMenu = presenter.menu;
        boolean allowed = false;
        if (menu == ownMenu) {
            return false;
        } else {
            SubMenuModel subMenu = (SubMenuModel) menu;
            // These getClass() calls throw when the submenu's item or the presenter is null,
            // before the callback is consulted.
            subMenu.item.getClass();
            presenter.getClass();
            PresenterCallback callback = presenter.callback;
            if (callback != null) {
                allowed = callback.isItemAllowed(menu);
            }

            return allowed;
        }
    }

    @Override
    public void onItemHoverEnter(MenuModel menu, MenuEntry item) {
        CascadingPopup popup = (CascadingPopup) this.target;
        Handler handler = popup.handler;
        // Drops every message pending on this handler, not only this menu's, so a task from an
        // earlier hover cannot fire after this one.
        handler.removeCallbacksAndMessages(null);
        ArrayList showing = popup.showingMenus;
        int count = showing.size();
        int index = 0;

        // Linear search for the popup showing this menu. index ends as -1 when none matches, and
        // then nothing is posted.
        while (true) {
            if (index >= count) {
                index = -1;
                break;
            }

            if (menu == ((PopupInfo) showing.get(index)).menu) {
                break;
            }
            index++;
        }

        if (index == -1) {
            return;
        } else {
            int nextIndex = index + 1;
            // The popup one level deeper, or null when the hovered menu is the last one shown. For
            // example, with three popups showing and the second hovered, the third is handed to
            // the task.
            PopupInfo next = nextIndex < showing.size() ? (PopupInfo) showing.get(nextIndex) : null;
            HoverTask task = new HoverTask(this, next, item, menu);
            long uptime = SystemClock.uptimeMillis() + 200L;
            // The menu is the token, which lets onItemHoverExit cancel just this task. It fires
            // 200 ms of uptime from now.
            popup.handler.postAtTime(task, menu, uptime);
        }
    }

    @Override
    public void onError(Exception e) {
        ((ExceptionHandler) this.target).handle(e);
    }

    @Override
    public void load(MetadataRepoLoaderCallback config) {
        LowPriorityThreadFactory threadFactory = new LowPriorityThreadFactory("EmojiCompatInitializer");
        LinkedBlockingDeque<Runnable> newQueue = new LinkedBlockingDeque();
        TimeUnit unit = TimeUnit.SECONDS;
        // No core threads and at most one worker with a 15-second keep-alive. Together with
        // allowCoreThreadTimeOut, this lets the thread end once idle after the load.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, unit, newQueue, threadFactory);
        executor.allowCoreThreadTimeOut(true);
        // The executor travels with the task along with the loader callback.
        executor.execute(new LoaderTask(this, config, executor, 1));
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) this.target).getClip();
    }

    @Override
    public int getSource() {
        return ((ContentInfo) this.target).getSource();
    }

    @Override
    public void onResult(int code, Serializable data) {
        String resultName;
        // The name only serves as the log message. Code 9 and any unlisted code give an empty
        // string.
        switch (code) {
            case 1:
                resultName = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                resultName = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                resultName = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                resultName = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                resultName = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                resultName = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                resultName = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                resultName = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                resultName = "";
                break;
            case 10:
                resultName = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                resultName = "RESULT_DELETE_SKIP_FILE_SUCCESS";
        }

        switch (code) {
            // Codes 6–8 carry a Throwable in data and are logged as errors; all others are logged
            // at debug level. The result code is always set on the receiver.
            case 6:
            case 7:
            case 8:
                // For these codes, data must be a Throwable or null, or the cast throws before
                // anything is logged.
                Throwable error = (Throwable) data;
                Log.e("ProfileInstaller", resultName, error);
                break;
            default:
                Log.d("ProfileInstaller", resultName);
                break;
        }

        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public void writeProfile(ProfileRequest q, ResultFuture dst) {
        // Passes the byte data held by the target's buffered destination to dst.transferTo.
        dst.transferTo(((BufferedBody) ((StreamBridge) this.target).destination).data);
    }

    @Override
    public void onCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public boolean onItemSelected(MenuModel menu, MenuItem item) {
        ActionMenuView.OnMenuItemClickListener clickListener = ToolbarMenuListener.clickListenerOf((ActionMenuView) this.target);
        if (clickListener != null) {
            Iterator iterator = ((CopyOnWriteArrayList) ((ToolbarMenuListener) clickListener).toolbar.menuHostHelper.menuProviders).iterator();
            if (iterator.hasNext()) {
                throw MessageFormatter.unexpectedElement(iterator);
            }
        }
        return false;
    }

    @Override
    public ContentInfo getContentInfo() {
        // Returns the wrapped platform object itself, with no copy.
        return ((ContentInfo) this.target);
    }

    @Override
    public void onStart(int i) {
    }

    @Override
    public void onEnd(int i) {
    }

    @Override
    public void finishAnimation() {
        // Kind 18 ends a platform Animator, and every other kind goes to end().
        switch (kind) {
            case 18: {
                Animator animator = ((Animator) target);
                animator.end();
                break;
            }
            default: {
                EndableAnimation animator = ((EndableAnimation) target);
                animator.end();
                break;
            }
        }
    }

    @Override
    public void updateDigest(Object o) {
        byte[] digestData = (byte[]) o;
        DigestStage stage = (DigestStage) target;
        DigestState state = stage.state;
        if (state.enabled) {
            state.owner.checksum.update(digestData, 0, digestData.length);
        }

        stage.state.advance();
    }

    @Override
    public void onMenuClosed(MenuModel menu) {
        ToolbarMenuListener presenter = ToolbarMenuListener.menuCallbackOf((ActionMenuView) this.target);
        if (presenter != null) {
            presenter.onMenuModeChange(menu);
        }
    }

    /**
     * Only callbacks posted with this menu as token are removed, namely the hover tasks posted in
     * onItemHoverEnter.
     */
    @Override
    public void onItemHoverExit(MenuModel menu, MenuEntry item) {
        ((CascadingPopup) this.target).handler.removeCallbacksAndMessages(menu);
    }

    /**
     * Appends to any earlier values, creating the list on first use. For example, "Accept: a" then
     * "accept: b" leaves two values under key "accept", written out as "Accept" because only the
     * first spelling fills the empty name.
     */
    public void addHeaderValue(String name, String value) {
        String key = name.toLowerCase(Locale.US);
        LinkedListMultiMap headers = (LinkedListMultiMap) target;
        List values = (List) headers.get(key);
        if (values == null) {
            values = headers.newList();
            headers.put(key, values);
        }

        values.add(value);
        HeaderEntry header = (HeaderEntry) headers.get(key);
        synchronized (header) {
            if (header.name == null) {
                header.name = name;
            }

        }
    }

    @Override
    public String toString() {
        String text;
        switch (this.kind) {
            case 5:
                text = this.buildHeaders().toString();
                return text;
            case 8:
                text = "ContentInfoCompat{" + (ContentInfo) target + "}";
                return text;
        }
        return super.toString();
    }

    public void parseHeaderLine(String headerLine) {
        if (headerLine != null) {
            // Splits at the first colon only. "Host: a:80" yields name "Host" and value "a:80",
            // while a line with no colon becomes a name with an empty value.
            String[] parts = headerLine.trim().split(":", 2);
            if (parts.length == 2) {
                addHeaderValue(parts[0].trim(), parts[1].trim());
            } else {
                addHeaderValue(parts[0].trim(), "");
            }

        }
    }

    /**
     * Only the array's emptiness matters. A non-empty array clears the holder's pending flag, and
     * an empty one leaves it unchanged.
     */
    public void clearFlag(byte[] data) {
        if (data.length == 0) return;
        byte first = data[0];
        FlagHolder holder = (FlagHolder) this.target;
        if (holder.pending) {
            holder.pending = false;
        }
    }

    public Typeface createFont(Context context, FontFamily family, Resources resources, int style) {
        // Id 4 makes selectBestMatch read FontCandidate fields. A family with no entries returns
        // null before any file work.
        FontCandidate bestFont = (FontCandidate) selectBestMatch(family.entries, style, new EventHelper(4));
        if (bestFont == null)
            return null;
        ObjectWrapper impl = TypefaceStore.impl;
        final int id = bestFont.resourceId;
        final String name = bestFont.fileName;
        // Goes through the shared TypefaceStore.impl, not this wrapper, which keeps the temp-file
        // step in one place.
        Typeface typeface = impl.createFromResourceFile(context, resources, id, name, style);
        if (typeface != null) {
            // Only a successful load is cached, under a key built from the resources, resource id,
            // file name and style.
            TypefaceStore.cache.put(TypefaceStore.createKey(resources, id, name, 0, style), typeface);
        }
        final long nativeHandle = getTypefaceNativeInstance(typeface);
        // A zero handle means a null typeface or an unreadable field, so no family is recorded in
        // that case.
        if (nativeHandle != 0) {
            // This cast holds only for the map created by the kind 4 constructor.
            ConcurrentHashMap<Long, FontFamily> families = (ConcurrentHashMap<Long, FontFamily>) this.target;
            families.put(Long.valueOf(nativeHandle), family);
        }
        return typeface;
    }

    public Typeface createFromResources(
            Context context, FontEntry[] fonts, int style) {
        // An empty array returns null before the resolver is touched.
        if (fonts.length < 1) {
            return null;
        }

        FontEntry best = findBestEntry(style, fonts);
        ContentResolver resolver = context.getContentResolver();
        InputStream stream = null;
        try {
            // An IOException from opening the uri yields null. The finally block hands the stream,
            // possibly still null, to closeQuietly.
            stream = resolver.openInputStream(best.uri);
            return createFromStream(context, stream);
        } catch (IOException e) {
            return null;
        } finally {
            NetUtils.closeQuietly(stream);
        }
    }

    /**
     * Typeface.createFromFile needs a path, so the stream is first copied into a temp file. A
     * failure to create the file, a failed copy or a RuntimeException from Typeface each give
     * null.
     */
    public Typeface createFromStream(Context context, InputStream is) {
        File tmpFile = NetUtils.createTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!NetUtils.copyToFile(tmpFile, is)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Runs on every path once the file exists, so no temp file outlives the call.
            tmpFile.delete();
        }
    }

    /**
     * Same flow as createFromStream, except the bytes come from the resource id, and the temp file
     * is removed in finally.
     */
    public Typeface createFromResourceFile(
            Context context, Resources resources, int id, String path, int style) {
        File file = NetUtils.createTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!NetUtils.copyResourceToFile(file, resources, id)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    public ObjectWrapper(int k) {
        this.kind = k;
        // Kind 1 leaves target null. Kinds 4, 5 and 23 get a new concurrent map, header multimap
        // or deque, and every other kind gets a semaphore with no permits.
        switch (k) {
            case 1:
                return;
            case 4:
                this.target = new ConcurrentHashMap<>();
                return;
            case 5:
                this.target = new LinkedListMultiMap();
                return;
            case 23:
                this.target = new ArrayDeque<>();
                return;
            default:
                this.target = new Semaphore(0);
                return;
        }
    }

    public ObjectWrapper(TextView view) {
        this.kind = 11;
        // Kind 11. Below API 19, target is an EventHelper with id 21 rather than the TextView
        // emoji helper.
        if (Build.VERSION.SDK_INT < 19) {
            this.target = new EventHelper(21);
        } else {
            this.target = new TextViewEmojiHelper(view);
        }
    }

    public ObjectWrapper(EditText text) {
        this.kind = 10;
        // Kind 10. Below API 19, target is an EventHelper with id 18 rather than the EditText
        // emoji helper.
        if (Build.VERSION.SDK_INT < 19) {
            this.target = new EventHelper(18);
        } else {
            this.target = new EditTextEmojiHelper(text);
        }
    }

    public ObjectWrapper(Context context) {
        this.kind = 17;
        // Keeps the application context, so the wrapper does not hold a shorter-lived context such
        // as an Activity.
        this.target = context.getApplicationContext();
    }

    public ObjectWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 9;
        // Kind 9. The platform-backed info is used from API 25, and the fallback class before
        // that.
        if (Build.VERSION.SDK_INT >= 25) {
            this.target = new PlatformContentInfo(contentUri, description, linkUri);
        } else {
            this.target = new ContentInfoFallback(contentUri, description, linkUri, 3);
        }
    }

    public ObjectWrapper(ContentInfo info) {
        this.kind = 8;
        // getClass() throws NullPointerException for a null info before anything is stored.
        info.getClass();
        this.target = info;
    }

}
