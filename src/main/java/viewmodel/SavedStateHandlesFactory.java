package viewmodel;

/**
 * The initializer of SavedStateHandlesViewModel: create(extras) makes a new one.
 */
public final class SavedStateHandlesFactory {
    public static final SavedStateHandlesFactory INSTANCE = new SavedStateHandlesFactory();

    private SavedStateHandlesFactory() {
    }

    public Object create(Object extras) {
        return new SavedStateHandlesViewModel();
    }
}
