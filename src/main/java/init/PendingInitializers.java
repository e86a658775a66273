/* Pending creations: each of initializers is run with fresh extras; notRun holds those that could not be run. */
package init;

import java.util.ArrayList;

public final class PendingInitializers {
    public final ArrayList<Initializer> initializers = new ArrayList<>();
    public final ArrayList<Object> notRun = new ArrayList<>();
}
