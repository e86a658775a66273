/*
 * Sends search text changes to CardSearchFragment: each change cancels the previous searchJob and
 * launches a new delayed query coroutine in the fragment's lifecycle scope, keeping its Job in
 * searchJob. Submitting only logs and returns false, leaving the SearchView's default submit
 * handling in place.
 */
package app.card.detail;

import app.logging.LoggerHolder;

import android.widget.SearchView;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.Job;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final CardSearchFragment fragment;

    public SearchQueryListener(CardSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        LoggerHolder.log();
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        LoggerHolder.log();
        CardSearchFragment owner = this.fragment;
        // The job from the previous keystroke is cancelled before searchJob is overwritten,
        // so only the newest text's coroutine is kept.
        Job pending = owner.searchJob;
        if (pending != null) {
            pending.cancel(null);
        }

        // The lifecycle scope cancels the job on its own when the fragment is destroyed.
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(owner);
        owner.searchJob = DelayedQueryCoroutineKt.launchDelayedQuery(scope, newText, owner);
        // true marks the text change as handled here.
        return true;
    }
}
