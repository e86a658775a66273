package androidx.lifecycle;

/**
 * A view model kept in an S_2 store; a() clears it when it leaves the store.
 */
public abstract class P_2 {
    public final void a() {
        onCleared();
    }

    protected void onCleared() {
    }
}
