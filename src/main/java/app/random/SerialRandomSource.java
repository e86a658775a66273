/*
 * Serializable source whose nextInt reads RandomSource.instance at call time and forwards to it.
 */
package app.random;

import java.io.Serializable;

public final class SerialRandomSource extends RandomSource implements Serializable {
    @Override
    public final int nextInt() {
        return RandomSource.instance.nextInt();
    }
}
