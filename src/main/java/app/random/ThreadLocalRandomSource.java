/*
 * getImpl returns the Random held in the storage field and throws if storage.get() returns null;
 * the cast fails for any other type.
 */
package app.random;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

public final class ThreadLocalRandomSource extends RandomProvider {
    public final ThreadLocalStorage storage = new ThreadLocalStorage();

    @Override
    public final Random getImpl() {
        Object obj = this.storage.get();
        Intrinsics.checkNotNullExpressionValue(obj, "implStorage.get()");
        return (Random) obj;
    }
}
