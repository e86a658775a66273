package platform;

import app.random.RandomSource;
import app.random.ThreadLocalRandomSource;

/**
 * Gives the platform's implementations; provider is the one in use.
 */
public class ServiceLocator {
    public static final ServiceLocator provider = new ServiceLocator();

    public RandomSource createRandomSource() {
        return new ThreadLocalRandomSource();
    }
}
