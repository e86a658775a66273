package viewmodel;

import java.util.LinkedHashMap;

/**
 * The view model that keeps the saved-state handles of its owner, by key.
 */
public final class SavedStateHandlesViewModel extends StoredViewModel {
    public final LinkedHashMap handles = new LinkedHashMap();
}
