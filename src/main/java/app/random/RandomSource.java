/*
 * Declares an abstract int source; its static fields hold a delegating serializable facade and the
 * provider-created instance.
 */
package app.random;

import platform.ServiceLocator;

public abstract class RandomSource {
    public static final SerialRandomSource serialized = new SerialRandomSource();
    public static final RandomSource instance = ServiceLocator.provider.createRandomSource();

    public abstract int nextInt();
}
