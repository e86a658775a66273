package fontcache;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.LruCache;

import app.net.ObjectWrapper;

/** The typeface builder (kind 4) and the cache of typefaces made from font resources. */
public final class TypefaceStore {
    public static final ObjectWrapper impl = new ObjectWrapper(4);
    public static final LruCache<String, Typeface> cache = new LruCache<>(16);

    private TypefaceStore() {
    }

    public static String createKey(Resources resources, int id, String path, int cookie, int style) {
        return resources.getResourcePackageName(id) + '-' + path + '-' + cookie + '-' + id + '-' + style;
    }
}
