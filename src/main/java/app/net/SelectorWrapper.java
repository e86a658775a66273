package app.net;

import java.nio.channels.Selector;

/**
 * The network loop's selector; wakeup wakes a select that is blocked on it.
 */
public final class SelectorWrapper {
    public final Selector selector;

    public SelectorWrapper(Selector selector) {
        this.selector = selector;
    }

    public final void wakeup() {
        this.selector.wakeup();
    }
}
