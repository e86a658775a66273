package runtime;

/** Hook told when a coroutine is created; nothing watches it here. */
public final class DebugProbes {
    public static Object probeCoroutineCreated(Object block) {
        return block;
    }
}
