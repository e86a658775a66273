package startup;

import kotlin.jvm.functions.Function0;

/**
 * Runs the app's start-up initializers as the application registers them.
 */
public final class Initializers {
    private Initializers() {
    }

    public static <T> T register(Function0<T> initializer) {
        return initializer.invoke();
    }
}
