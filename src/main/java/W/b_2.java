package W;

import java.util.LinkedHashMap;

/**
 * Extra values given to a view model initializer, by key (a).
 */
public class b_2 {
    public final LinkedHashMap<Object, Object> a = new LinkedHashMap<>();
}
