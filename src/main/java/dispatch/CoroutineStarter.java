package dispatch;

import kotlin.coroutines.Continuation;

/** Starts a created coroutine by resuming it with a value. */
public final class CoroutineStarter {
    public static void start(Continuation continuation, Object value, Object onCancellation) {
        continuation.resumeWith(value);
    }
}
