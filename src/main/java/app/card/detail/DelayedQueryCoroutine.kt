package app.card.detail

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.loader.app.LoaderManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.logging.LoggerHolder

suspend fun delayedQuery(newText: String?, fragment: CardSearchFragment) {
    // Wait before querying so that fast typing does not restart the loader on every key
    delay(750)

    // Unchanged text skips the reload. Text shorter than two characters counts as no query and
    // restarts the loader only if a query is active.
    if (newText != fragment.query) {
        LoggerHolder.debug()
        if (newText != null && newText.length >= 2) {
            val args = bundleOf("query" to newText)
            LoaderManager.getInstance(fragment).restartLoader(0, args, fragment)
        } else if (fragment.query != null) {
            // Restart the loader without a query
            val args = Bundle.EMPTY
            LoaderManager.getInstance(fragment).restartLoader(0, args, fragment)
        }
    }
}

/**
 * Starts [delayedQuery] for the text in the scope on the main thread; SearchQueryListener keeps the
 * returned job so the next keystroke can cancel it.
 */
fun launchDelayedQuery(scope: CoroutineScope, newText: String?, fragment: CardSearchFragment): Job =
    scope.launch(Dispatchers.Main) { delayedQuery(newText, fragment) }
