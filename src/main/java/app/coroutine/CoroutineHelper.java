package app.coroutine;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Small list builders.
 */
public final class CoroutineHelper {
    private CoroutineHelper() {
    }

    public static <T> List<T> singletonList(T element) {
        return Collections.singletonList(element);
    }

    @SafeVarargs
    public static <T> List<T> asList(T... elements) {
        return Arrays.asList(elements);
    }
}
