package util;

import java.util.ArrayList;

/**
 * Builds the failure for a pooling-container listener that is still registered.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static IllegalStateException listenerFailure(ArrayList listeners, int index) {
        return new IllegalStateException("listener " + index + " of " + listeners.size() + " is still registered: " + listeners.get(index));
    }
}
