package app.net;

import java.nio.channels.Selector;

/**
 * The network loop's selector; perform wakes a select that is blocked on it.
 */
public final class PendingRequest {
    public final Selector selector;

    public PendingRequest(Selector selector) {
        this.selector = selector;
    }

    public final void perform() {
        this.selector.wakeup();
    }
}
