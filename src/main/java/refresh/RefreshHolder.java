/* Holds the refreshable that ObjectWrapper.refresh tells to refresh. */
package refresh;

public class RefreshHolder {
    public final Refreshable refreshable;

    public RefreshHolder(Refreshable refreshable) {
        this.refreshable = refreshable;
    }

    public interface Refreshable {
        void refresh();
    }
}
