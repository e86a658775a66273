package app.ixmevik;

import java.util.ArrayList;

/** The pooling-container listeners a view keeps under its holder tag. */
public final class ListenerHolder {
    public final ArrayList listeners = new ArrayList();
}
