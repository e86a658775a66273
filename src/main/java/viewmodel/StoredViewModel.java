package viewmodel;

/**
 * A view model kept in a StoredViewModels store; clear() clears it when it leaves the store.
 */
public abstract class StoredViewModel {
    public final void clear() {
        onCleared();
    }

    protected void onCleared() {
    }
}
