package extras;

import java.util.HashMap;

/** Extras that can be added to, starting from a copy of the initial ones (none for null). */
public final class MutableExtras {
    public final HashMap<Object, Object> values = new HashMap<>();

    public MutableExtras(MutableExtras initial) {
        if (initial != null) {
            values.putAll(initial.values);
        }
    }
}
