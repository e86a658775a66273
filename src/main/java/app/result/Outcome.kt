package app.result

/** What one auto-export pass came to: the number of reports it wrote, or the error that stopped it. */
sealed class Outcome

class Count(val value: Int) : Outcome()

class Error(val exception: Exception) : Outcome()

/** A call that either returned a value or threw. */
sealed class Attempt<out T> {
    abstract fun <R> fold(onFailure: (Exception) -> R, onSuccess: (T) -> R): R
}

class Success<out T>(val value: T) : Attempt<T>() {
    override fun <R> fold(onFailure: (Exception) -> R, onSuccess: (T) -> R): R = onSuccess(value)
}

class Failure(val exception: Exception) : Attempt<Nothing>() {
    override fun <R> fold(onFailure: (Exception) -> R, onSuccess: (Nothing) -> R): R = onFailure(exception)
}
