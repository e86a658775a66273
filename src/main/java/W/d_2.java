package W;

/**
 * Marks the view model class (a) an initializer is for.
 */
public final class d_2 {
    public final Class a;

    public d_2(Class a) {
        this.a = a;
    }
}
