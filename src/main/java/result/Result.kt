package result

/**
 * Outcome of a task: Completed with its value, or Error with a message (and the exception, when
 * one was thrown).
 */
sealed class Result<out T> {
    /** Hands the exception of an Error to onError; a Completed does nothing. */
    fun onComplete(onError: Function1<Throwable, Any?>) {
        if (this is Error) {
            onError.invoke(cause ?: Exception(message))
        }
    }
}

class Completed<out T>(@JvmField val value: T) : Result<T>()

class Error(@JvmField val message: String, @JvmField val cause: Throwable? = null) : Result<Nothing>() {
    constructor(cause: Throwable) : this(cause.toString(), cause)
}

/** The size of a list, as DispatchLambda's default kind reports it. */
class SizeResult(@JvmField val size: Int)
