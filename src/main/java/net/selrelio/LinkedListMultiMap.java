/*
 * MultiMap that stores each key's values in a HeaderEntry list.
 */
package net.selrelio;

import util.HeaderEntry;

import java.util.List;

public final class LinkedListMultiMap extends MultiMap {

    @Override
    public final List newList() {
        return new HeaderEntry();
    }
}
