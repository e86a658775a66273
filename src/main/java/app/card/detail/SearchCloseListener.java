/*
 * When the search view closes, restarts loader 0 of the owning CardSearchFragment with empty
 * arguments and returns false, so the SearchView still runs its default close handling.
 */
package app.card.detail;

import app.logging.LoggerHolder;

import android.os.Bundle;
import android.widget.SearchView;

import androidx.loader.app.LoaderManager;

import kotlin.jvm.internal.Intrinsics;

public final class SearchCloseListener implements SearchView.OnCloseListener {
    public final CardSearchFragment fragment;

    public SearchCloseListener(CardSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onClose() {
        CardSearchFragment owner = this.fragment;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        LoggerHolder.log();
        // restartLoader drops the current loader's data and builds a new one through the
        // fragment's onCreateLoader with Bundle.EMPTY.
        LoaderManager.getInstance(owner).restartLoader(0, Bundle.EMPTY, owner);
        return false;
    }
}
