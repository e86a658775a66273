/*
 * Static wrappers over the Kotlin coroutine intrinsics: wrapping a continuation with its
 * interceptor, creating a suspend block's coroutine without interception, and boxing a throwable
 * as a failed Result value.
 */
package coroutines;

import functions.SuspendBlock;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** Creating and intercepting coroutines, through the Kotlin intrinsics. */
public final class CoroutineHelper {
    public static Continuation intercepted(Continuation continuation) {
        return IntrinsicsKt.intercepted(continuation);
    }

    public static Continuation createCoroutineUnintercepted(Continuation receiver, Continuation completion, SuspendBlock block) {
        return IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
    }

    public static Object createFailure(Throwable throwable) {
        return ResultKt.createFailure(throwable);
    }
}
