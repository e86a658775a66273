package viewmodel;

/**
 * The creation-extras key under which a view model's store key is given.
 */
public final class ViewModelKey {
    public static final ViewModelKey INSTANCE = new ViewModelKey();

    private ViewModelKey() {
    }
}
