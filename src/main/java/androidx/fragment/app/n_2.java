/* Holds n, which E() tells to refresh. */
package androidx.fragment.app;

public class n_2 {
    public final Refreshable n;

    public n_2(Refreshable n) {
        this.n = n;
    }

    public interface Refreshable {
        void E();
    }
}
