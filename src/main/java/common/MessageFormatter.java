package common;

import java.util.Iterator;

/**
 * Builds the failure for a list that should have been empty.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static IllegalStateException unexpectedElement(Iterator iterator) {
        return new IllegalStateException("unexpected element: " + iterator.next());
    }
}
