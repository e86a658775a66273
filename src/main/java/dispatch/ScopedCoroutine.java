package dispatch;

/** A coroutine whose state is completed from the block's result. */
public abstract class ScopedCoroutine {
    public abstract Object makeCompleting(Object state);
}
