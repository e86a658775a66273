package sequences

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Iterates what a block yields: hasNext runs the block's next step (nextStep) until a value is
 * waiting or the block has finished, which it tells by resuming this iterator.
 */
class SequenceBuilderIterator : Iterator<Any?>, Continuation<Unit> {
    @JvmField
    var nextStep: Continuation<Unit>? = null
    private val waiting = ArrayDeque<Any?>()

    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    fun yieldAll(values: Iterator<Any?>) {
        values.forEach(waiting::addLast)
    }

    override fun hasNext(): Boolean {
        while (waiting.isEmpty()) {
            val step = nextStep ?: return false
            nextStep = null
            step.resumeWith(Result.success(Unit))
        }
        return true
    }

    override fun next(): Any? {
        if (!hasNext()) throw NoSuchElementException()
        return waiting.removeFirst()
    }

    override fun resumeWith(result: Result<Unit>) {
        result.getOrThrow()
        nextStep = null
    }
}
