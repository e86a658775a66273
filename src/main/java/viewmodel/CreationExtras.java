package viewmodel;

import java.util.LinkedHashMap;

/**
 * Extra values given to a view model initializer, by key.
 */
public class CreationExtras {
    public final LinkedHashMap<Object, Object> map = new LinkedHashMap<>();
}
