package androidx.lifecycle;

import java.util.HashMap;

/**
 * Store of view models by key (a). Holder keeps one in an owner's ViewModelStore, so the models
 * are cleared when the owner is finally destroyed.
 */
public final class S_2 {
    public final HashMap<String, P_2> a = new HashMap<>();

    public final void b() {
        for (P_2 viewModel : a.values()) {
            viewModel.a();
        }
        a.clear();
    }

    public static final class Holder extends ViewModel {
        public final S_2 store = new S_2();

        @Override
        protected void onCleared() {
            store.b();
        }
    }
}
