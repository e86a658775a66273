package app.random;

import java.util.Random;

/**
 * A RandomSource that draws from a java.util.Random given by the subclass.
 */
public abstract class RandomProvider extends RandomSource {
    public abstract Random getImpl();

    @Override
    public int nextInt() {
        return getImpl().nextInt();
    }
}
