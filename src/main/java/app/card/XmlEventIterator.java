/*
 * Adapts an Android XmlResourceParser to a java.util.Iterator over its event types, so the parser
 * can be driven by iterator-based code.
 */
package app.card;

import android.content.res.XmlResourceParser;

import java.util.Iterator;

public final class XmlEventIterator implements Iterator {
    public final XmlResourceParser parser;

    public XmlEventIterator(XmlResourceParser xmlResourceParser) {
        super();
        this.parser = xmlResourceParser;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        try {
            // 1 is the parser's END_DOCUMENT event.
            return this.parser.getEventType() != 1;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        try {
            // Advances the parser and returns the new event type as an Integer. The step that
            // reaches END_DOCUMENT still returns it, and hasNext is false afterwards. The event
            // that was current before the first call is never returned.
            return this.parser.next();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    // Rethrows the parser's checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
