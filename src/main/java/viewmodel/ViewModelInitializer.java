package viewmodel;

/**
 * Marks the view model class an initializer is for.
 */
public final class ViewModelInitializer {
    public final Class clazz;

    public ViewModelInitializer(Class clazz) {
        this.clazz = clazz;
    }
}
