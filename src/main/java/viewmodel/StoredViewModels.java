package viewmodel;

import java.util.HashMap;

import androidx.lifecycle.ViewModel;

/**
 * Store of view models by key. Holder keeps one in an owner's ViewModelStore, so the models are
 * cleared when the owner is finally destroyed.
 */
public final class StoredViewModels {
    public final HashMap<String, StoredViewModel> models = new HashMap<>();

    public final void clear() {
        for (StoredViewModel viewModel : models.values()) {
            viewModel.clear();
        }
        models.clear();
    }

    public static final class Holder extends ViewModel {
        public final StoredViewModels store = new StoredViewModels();

        @Override
        protected void onCleared() {
            store.clear();
        }
    }
}
