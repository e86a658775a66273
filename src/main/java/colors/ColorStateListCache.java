/*
 * Keeps inflated color state lists per ResourcesThemeKey in a weakly keyed map, each key holding a
 * SparseArray by resource id. addToCache changes the map under cacheLock, creating the array on
 * first use.
 */
package colors;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/** Color state lists inflated per Resources and theme, by resource id. */
public final class ColorStateListCache {
    public static final Object cacheLock = new Object();
    /**
     * Weak keys let an entry go once its key is no longer strongly held elsewhere.
     */
    public static final WeakHashMap<ResourcesThemeKey, SparseArray<ColorCacheEntry>> colorCache = new WeakHashMap<>();
    public static final ThreadLocal<TypedValue> tempValue = new ThreadLocal<>();

    public static void addToCache(ResourcesThemeKey key, int id, ColorStateList list, Resources.Theme theme) {
        synchronized (cacheLock) {
            SparseArray<ColorCacheEntry> entries = colorCache.get(key);
            if (entries == null) {
                entries = new SparseArray<>();
                colorCache.put(key, entries);
            }
            // The configuration is copied, so later changes to the live one leave the stored one
            // as it was; a null theme is stored as hash 0.
            entries.append(id, new ColorCacheEntry(list, new Configuration(key.resources.getConfiguration()),
                    theme == null ? 0 : theme.hashCode()));
        }
    }
}
