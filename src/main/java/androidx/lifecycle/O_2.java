package androidx.lifecycle;

import java.util.LinkedHashMap;

/**
 * The view model that keeps the saved-state handles of its owner, by key.
 */
public final class O_2 extends P_2 {
    public final LinkedHashMap handles = new LinkedHashMap();
}
